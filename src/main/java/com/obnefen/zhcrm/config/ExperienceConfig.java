package com.obnefen.zhcrm.config;

/** Whether the trial login is offered on the guide screen. */
public class ExperienceConfig {

    /** The server the app points at keeps the demo tenant (see ApiConfig), so it is. */
    public static boolean isExperienceEnabled() {
        // Constant, so the trial login is always offered.
        return true;
    }
}
