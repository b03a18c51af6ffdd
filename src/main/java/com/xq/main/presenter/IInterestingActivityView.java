/*
 * Extension of CommonView that adds no methods of its own.
 */
package com.xq.main.presenter;

public interface IInterestingActivityView extends CommonView {
}
