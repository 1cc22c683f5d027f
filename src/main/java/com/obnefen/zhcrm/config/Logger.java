package com.obnefen.zhcrm.config;

/** {@link AppLog} under the name some files import (also as common.Logger and base.Logger). */
public class Logger extends AppLog {
}
