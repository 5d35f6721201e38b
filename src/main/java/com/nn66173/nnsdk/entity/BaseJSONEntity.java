package com.nn66173.nnsdk.entity;

/**
 * 基础实体类
 *
 */
public abstract class BaseJSONEntity {
}
