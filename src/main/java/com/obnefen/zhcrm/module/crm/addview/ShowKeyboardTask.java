/*
 * Posted by IntegerInputItem after a failed check; it refocuses the field and opens the soft
 * keyboard, so inputMethodManager must already be set.
 */
package com.obnefen.zhcrm.module.crm.addview;

class ShowKeyboardTask implements Runnable {
    final IntegerInputItem integerItem;

    ShowKeyboardTask(IntegerInputItem integerItem) {
        this.integerItem = integerItem;
    }

    @Override
    public void run() {
        integerItem.editText.requestFocus();
        integerItem.inputMethodManager.showSoftInput(integerItem.editText, 0);
    }
}
