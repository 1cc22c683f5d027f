package com.obnefen.zhcrm.db.dao;

/**
 * dao基类 所有dao类都继承该基类
 */
public abstract class BaseDao<T> {
}
