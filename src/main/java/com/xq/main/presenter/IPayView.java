/*
 * Empty view contract; implementing it adds no methods to provide.
 */
package com.xq.main.presenter;

public interface IPayView {
}
