/*
 * Has no fields or methods, so it carries no data; instances can be told apart only by identity.
 */
package com.nn66173.nnmarket.event;

public class RefreshUserInfo {
}
