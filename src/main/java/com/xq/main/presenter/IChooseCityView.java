/*
 * View contract receiving two Result load callbacks and a raw list of filter entries.
 */
package com.xq.main.presenter;

import com.xq.main.net.Result;

import java.util.List;

public interface IChooseCityView {
    void hotCityLoadCallback(Result result);
    void cityLoadCallback(Result result);
    void showFilterListViewCallback(List filterEntrys);
}
