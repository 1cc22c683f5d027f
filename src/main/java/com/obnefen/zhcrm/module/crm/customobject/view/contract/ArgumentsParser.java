/*
 * Declares one callback through which an implementer reads values from an Android Bundle.
 */
package com.obnefen.zhcrm.module.crm.customobject.view.contract;

import android.os.Bundle;

public interface ArgumentsParser {

    public void parseArguments(Bundle bundle);

}
