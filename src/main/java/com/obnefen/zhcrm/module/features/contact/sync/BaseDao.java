/*
 * Generic base with no members, extended by both contact row mappers.
 */
package com.obnefen.zhcrm.module.features.contact.sync;

public abstract class BaseDao<T> {}
