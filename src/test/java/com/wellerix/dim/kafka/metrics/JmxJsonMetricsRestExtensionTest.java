/*
 * Checks the extension found by ServiceLoader end to end: after register it serves a JMX bean as
 * JSON on the configured port, after close that port refuses connections, and a config without a
 * port is rejected.
 */
package com.wellerix.dim.kafka.metrics;

import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;
import java.util.Scanner;
import java.util.ServiceLoader;

import org.apache.kafka.common.config.ConfigException;
import org.apache.kafka.connect.rest.ConnectRestExtension;
import org.junit.Test;

public class JmxJsonMetricsRestExtensionTest {
    @Test
    public void servesBeansUntilClosed() throws Exception {
        int port;
        // Binding port 0 gets a free port from the OS; the socket is closed again so the extension
        // can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ConnectRestExtension extension = ServiceLoader.load(ConnectRestExtension.class).iterator().next();
        extension.configure(Collections.singletonMap("metrics.jetty.server.port", String.valueOf(port)));
        extension.register(null);
        URL url = new URL("http://localhost:" + port + "/metrics?qry=java.lang:type=Runtime");
        try (InputStream in = url.openStream()) {
            // The "\A" delimiter makes Scanner return the whole response as one token.
            assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("\"name\" : \"java.lang:type=Runtime\""));
        }
        extension.close();
        try {
            url.openStream();
            // Reached only if the connection succeeded after close.
            throw new AssertionError("port still open");
        } catch (ConnectException expected) {
        }
    }

    @Test(expected = ConfigException.class)
    public void refusesConfigsWithoutPort() {
        // An empty map lacks the required port key.
        new JmxJsonMetricsRestExtension().configure(Collections.emptyMap());
    }
}
