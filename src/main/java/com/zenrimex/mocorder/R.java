package com.zenrimex.mocorder;

public final class R
{
    private R()
    {
    }

    public static final class mipmap
    {
        public static int ic_launcher = 2131623936;

        private mipmap()
    {
    }
}

    public static final class string
    {
        public static int app_label_name = 2131820575;
        public static int app_name = 2131820576;
        public static int gcm_defaultSenderId = 2131820645;
        public static int google_api_key = 2131820646;
        public static int google_app_id = 2131820647;
        public static int google_crash_reporting_api_key = 2131820648;
        public static int google_maps_key = 2131820649;
        public static int google_storage_bucket = 2131820650;
        public static int project_id = 2131820843;

        private string()
    {
    }
}
}
