/*
 * Serves the JVM's JMX beans as JSON over HTTP beside a Kafka Connect worker, on a Jetty server of
 * its own. Connect calls configure first to parse the settings that register then reads for the
 * port; register builds and starts the server, and close stops it.
 */
package com.wellerix.dim.kafka.metrics;

import java.util.Map;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.jmx.JMXJsonServlet;
import org.apache.kafka.connect.rest.ConnectRestExtension;
import org.apache.kafka.connect.rest.ConnectRestExtensionContext;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JmxJsonMetricsRestExtension implements ConnectRestExtension {
    private static final Logger LOG = LoggerFactory.getLogger(JmxJsonMetricsRestExtension.class);

    private JmxJsonMetricsRestExtensionConfig jmxJsonMetricsRestExtensionConfig;
    private Server server;

    @Override
    public void configure(Map<String, ?> configs) {
        this.jmxJsonMetricsRestExtensionConfig = new JmxJsonMetricsRestExtensionConfig(configs);
    }

    @Override
    public void register(ConnectRestExtensionContext restPluginContext) {
        int port = jmxJsonMetricsRestExtensionConfig.getInt("metrics.jetty.server.port");
        this.server = new Server(port);
        ServletContextHandler context = new ServletContextHandler();
        context.setContextPath("/");
        // The servlet looks up a Hadoop Configuration under this context attribute, so a default
        // one is supplied.
        context.setAttribute("hadoop.conf", new Configuration());
        this.server.setHandler(context);
        // Requests to /metrics are answered by the Hadoop servlet's JSON dump of the registered
        // MBeans.
        context.addServlet(JMXJsonServlet.class, "/metrics");
        try {
            // A failed start is only logged, so register still returns normally without the
            // endpoint running.
            server.start();
        } catch (Exception e) {
            LOG.error("failed to start Jetty server for metrics reporter", e);
        }
    }

    @Override
    public void close() {
        try {
            server.stop();
        } catch (Exception e) {
            LOG.error("failed to stop Jetty server for metrics reporter", e);
        }
    }

    @Override
    public String version() {
        // Fixed string reported to Connect as the extension's version.
        return "0.0.1-SNAPSHOT";
    }
}
