package com.obnefen.zhcrm.config;

/** {@link ConfigResources} under the name TrackActivity imports (as common.ResourceUtils). */
public class ResourceUtils extends ConfigResources {
}
