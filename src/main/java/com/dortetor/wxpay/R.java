package com.dortetor.wxpay;

/**
 * 自动生成的
 */
public final class R
{

    /**
     * application名称
     */
    public static final class string
    {

        /**
         * application名称
         */
        public static final int app_name = 2131165329;
    }
}
