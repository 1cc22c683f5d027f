/*
 * Listener that ignores successful responses, keeping NetListener's default failure handling.
 */
package com.obnefen.zhcrm.net.core;

/**
 * 空回调接口
 *
 */
final class EmptyNetListener extends NetListener {

	@Override
	public void netSuccess(NetResponse response) {
	}

}
