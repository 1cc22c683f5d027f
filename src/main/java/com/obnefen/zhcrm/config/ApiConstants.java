package com.obnefen.zhcrm.config;

/**
 * {@link ApiConfig} under the name some files import (also as common, base and api.ApiConstants);
 * the names they use are fields of ApiConfig.
 */
public class ApiConstants extends ApiConfig {
}
