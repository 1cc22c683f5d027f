package com.obnefen.zhcrm.config.state;

/** State of the address configuration: enabled while ApiConfig runs in experience (demo) mode. */
public class ConfigHolder {

    /**
     * Single shared instance. enabled starts false until setEnabled is called.
     */
    private static final ConfigHolder INSTANCE = new ConfigHolder();

    private boolean enabled;

    public static ConfigHolder getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
