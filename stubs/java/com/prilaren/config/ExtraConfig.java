// Stand-in for the maker's SDK extra start-up settings.
package com.prilaren.config;

public class ExtraConfig {

    public ExtraConfig(String value1, String value2, String value3) {
    }
}
