/*
 * View contract with a single callback that receives a Result.
 */
package com.xq.main.presenter;

import com.xq.main.net.Result;

public interface IUserActionView {
    void attendCallback(Result result);
}
