/*
 * Describes how one item type maps to a database table: its name, the ContentValues for inserts or
 * updates, and a WHERE key with the arguments bound to it.
 */
package com.util.library;

import android.content.ContentValues;

public interface DbTableMapper<T> {

	/**
	 * 获取表名。
	 */
	public String getTableName();

	/**
	 * 生成数据库插入或更新的ContentValues。
	 */
	public void fillContentValues(ContentValues values, T item);

	/**
	 * 生成指定某个T所对应的主键参数。
	 */
	public String[] getKeyArgs(T item);

	/**
	 * 生成WHERE语句。
	 */
	public String getKey(T item);
}
