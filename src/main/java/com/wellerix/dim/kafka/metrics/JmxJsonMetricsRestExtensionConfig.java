/*
 * Declares the single integer setting, the metrics server port, and parses worker configs against
 * it through Kafka's AbstractConfig.
 */
package com.wellerix.dim.kafka.metrics;

import java.util.Map;

import org.apache.kafka.common.config.AbstractConfig;
import org.apache.kafka.common.config.ConfigDef;

/**
 * Settings of {@link JmxJsonMetricsRestExtension}, read from the Connect worker's configs.
 */
public class JmxJsonMetricsRestExtensionConfig extends AbstractConfig {
    /**
     * Without a default value, the key is required, so a map missing it makes construction throw
     * ConfigException, and a string such as "8080" is parsed to an int.
     */
    private static final ConfigDef CONFIG = new ConfigDef()
            .define("metrics.jetty.server.port", ConfigDef.Type.INT, ConfigDef.Importance.HIGH,
                    "Port of the Jetty server that serves JMX beans as JSON at /metrics.");

    public JmxJsonMetricsRestExtensionConfig(Map<String, ?> originals) {
        super(CONFIG, originals);
    }
}
