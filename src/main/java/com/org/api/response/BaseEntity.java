package com.org.api.response;

/**
 * Entity基类
 */
public abstract class BaseEntity {
}
