package com.zenrimex.mocorder.core;

public final class R
{
    private R()
    {
    }

    public static final class anim
    {
        public static int popup_anim_enter = 2130772016;
        public static int popup_anim_exit = 2130772017;

        private anim() {
    }
}

    public static final class array
    {
        public static int clip_entries = 2130903040;
        public static int clip_values = 2130903041;
        public static int quality_entries = 2130903042;
        public static int quality_values = 2130903043;

        private array()
    {
    }
}

    public static final class attr
    {
        public static int metaButtonBarButtonStyle = 2130969405;
        public static int metaButtonBarStyle = 2130969406;

        private attr()
    {
    }
}

    public static final class color
    {
        public static int black_overlay = 2131099681;
        public static int primaryLightColor = 2131100412;
        public static int windowBackground = 2131100437;

        private color()
    {
    }
}

    public static final class dimen
    {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;


        private dimen()
    {
    }
}

    public static final class drawable
    {
        public static int baidu_map = 2131230841;
        public static int battery = 2131230842;
        public static int bottomcenter = 2131230843;
        public static int bottomleft = 2131230844;
        public static int bottomright = 2131230845;
        public static int compass_cn = 2131230873;
        public static int compass_en = 2131230874;
        public static int empty_photo = 2131230880;
        public static int google_map = 2131230881;
        public static int gps = 2131230884;
        public static int icon_en = 2131230904;
        public static int icon_player = 2131230905;
        public static int icon_st = 2131230906;
        public static int launch_drawable = 2131230908;
        public static int launch_icon = 2131230909;
        public static int library_background = 2131230910;
        public static int listline = 2131230911;
        public static int logo = 2131230912;
        public static int logo_large = 2131230913;
        public static int map_selected = 2131230925;
        public static int zenrimex_logo_text = 2131230936;
        public static int pause_button = 2131230988;
        public static int play_button = 2131230989;
        public static int pointer = 2131230990;
        public static int popup_bg = 2131230991;
        public static int recordbutton = 2131230993;
        public static int recordbutton_on = 2131230994;
        public static int round_play_button = 2131230995;
        public static int speedometer_pointer = 2131230996;
        public static int thumb_selected = 2131230998;
        public static int topcenter = 2131231001;
        public static int topleft = 2131231002;
        public static int topright = 2131231003;
        public static int zoomdown = 2131231004;
        public static int zoomup = 2131231005;

        private drawable() {
    }
}

    public static final class id
    {
        public static int adView = 2131296326;
        public static int allSessionStatistic = 2131296333;
        public static int altitude = 2131296335;
        public static int appVersion = 2131296343;
        public static int batterPercentage = 2131296353;
        public static int battery = 2131296354;
        public static int bottom_center = 2131296360;
        public static int bottom_left = 2131296361;
        public static int bottom_right = 2131296362;
        public static int camera_preview = 2131296370;
        public static int clipLayout = 2131296386;
        public static int compass_button = 2131296392;
        public static int compass_degree = 2131296393;
        public static int compass_direction = 2131296394;
        public static int compass_pinter = 2131296395;
        public static int curPosition = 2131296411;
        public static int dashboard = 2131296417;
        public static int distance = 2131296439;
        public static int distanceMount = 2131296440;
        public static int endingPoint = 2131296461;
        public static int endingTime = 2131296462;
        public static int estimatedRecordTime = 2131296466;
        public static int gps = 2131296493;
        public static int leftPanel = 2131296530;
        public static int listView = 2131296538;
        public static int listview = 2131296540;
        public static int loadProgressBar = 2131296541;
        public static int localTime = 2131296542;
        public static int main_view = 2131296546;
        public static int mapButton = 2131296547;
        public static int mapContainer = 2131296548;
        public static int maxStorageHighest = 2131296574;
        public static int maxStorageLowest = 2131296575;
        public static int maxStorageSelected = 2131296576;
        public static int maxStorageSlider = 2131296577;
        public static int mediaControlPanel = 2131296578;
        public static int playPause = 2131296668;
        public static int popup_item = 2131296670;
        public static int qualityLayout = 2131296679;
        public static int recTime = 2131296682;
        public static int rec_button = 2131296683;
        public static int root_layout = 2131296692;
        public static int roundPlayButton = 2131296693;
        public static int seekVideo = 2131296717;
        public static int selectedClipLength = 2131296722;
        public static int selectedResolution = 2131296723;
        public static int sessionAverageSpeed = 2131296725;
        public static int sessionDistance = 2131296726;
        public static int sessionDuration = 2131296727;
        public static int sessionMaxSpeed = 2131296728;
        public static int sessionMinSpeed = 2131296729;
        public static int sessionThumbs = 2131296730;
        public static int settings = 2131296731;
        public static int speedReading = 2131296751;
        public static int speedReadingUnit = 2131296752;
        public static int speedometer = 2131296753;
        public static int speedometer_pointer = 2131296754;
        public static int splashcontainer = 2131296756;
        public static int startingPoint = 2131296771;
        public static int startingTime = 2131296772;
        public static int textView = 2131296802;
        public static int thumb = 2131296813;
        public static int title = 2131296815;
        public static int top_center = 2131296821;
        public static int top_left = 2131296822;
        public static int top_right = 2131296823;
        public static int totalDuration = 2131296824;
        public static int videoHint = 2131296843;
        public static int videoInfo = 2131296844;
        public static int videoPanel = 2131296845;
        public static int videoView = 2131296846;
        public static int zoom = 2131296866;

        private id()
    {
    }
}

    public static final class layout
    {
        public static int activity_console = 2131492892;
        public static int activity_library = 2131492893;
        public static int activity_splash = 2131492894;
        public static int popup_about = 2131492972;
        public static int popup_listitem = 2131492973;
        public static int popup_morefunction = 2131492974;
        public static int popup_settings = 2131492975;
        public static int popup_video_clip_length = 2131492976;
        public static int popup_video_quality = 2131492977;
        public static int settings_activity = 2131492997;
        public static int view_session_thumbs = 2131492999;

        private layout()
    {
    }
}

    public static final class string
    {
        public static int a_total_of = 2131820544;
        public static int about = 2131820572;
        public static int altitude = 2131820573;
        public static int app_name = 2131820576;
        public static int attachment_summary_off = 2131820578;
        public static int attachment_summary_on = 2131820579;
        public static int attachment_title = 2131820580;
        public static int average_speed = 2131820581;
        public static int camera_unavailable = 2131820595;
        public static int clear_ads = 2131820599;
        public static int clip_length = 2131820601;
        public static int copy_right = 2131820623;
        public static int driving_distance = 2131820627;
        public static int dummy_button = 2131820629;
        public static int dummy_content = 2131820630;
        public static int duration = 2131820631;
        public static int east = 2131820632;
        public static int ending_point = 2131820633;
        public static int esitimatedSizePerHour = 2131820636;
        public static int estimatedRecordTime = 2131820637;
        public static int five_min = 2131820642;
        public static int follow_me = 2131820643;
        public static int follow_me_url = 2131820644;
        public static int google_maps_key = 2131820649;
        public static int hour = 2131820652;
        public static int km = 2131820657;
        public static int max_speed = 2131820752;
        public static int max_storage = 2131820753;
        public static int messages_header = 2131820754;
        public static int meter = 2131820755;
        public static int min_speed = 2131820756;
        public static int minute = 2131820757;
        public static int more = 2131820758;
        public static int north = 2131820824;
        public static int north_east = 2131820825;
        public static int north_west = 2131820826;
        public static int official_site = 2131820830;
        public static int official_website = 2131820831;
        public static int permission_audio_rationale = 2131820838;
        public static int permission_camera_rationale = 2131820839;
        public static int permission_location_rationale = 2131820840;
        public static int permissions_not_granted = 2131820841;
        public static int rate_app = 2131820846;
        public static int ready = 2131820847;
        public static int recorder_library = 2131820848;
        public static int reply_title = 2131820849;
        public static int resolution = 2131820850;
        public static int settings = 2131820856;
        public static int share_friend = 2131820857;
        public static int signature_title = 2131820860;
        public static int south = 2131820861;
        public static int south_east = 2131820862;
        public static int south_west = 2131820863;
        public static int speed_unit = 2131820864;
        public static int starting_point = 2131820865;
        public static int storage_unavailable = 2131820867;
        public static int sync_header = 2131820870;
        public static int sync_title = 2131820871;
        public static int ten_min = 2131820874;
        public static int three_min = 2131820875;
        public static int title_activity_library = 2131820876;
        public static int title_activity_maps = 2131820877;
        public static int title_activity_settings = 2131820878;
        public static int title_activity_splash = 2131820879;
        public static int trips = 2131820882;
        public static int west = 2131820885;

        private string()
    {
    }
}

    public static final class style
    {
        public static int AnimationFade = 2131886091;
        public static int AppTheme = 2131886092;
        public static int AppTheme_Launcher = 2131886093;
        public static int AppTheme_NoActionBar = 2131886094;
        public static int ButtonBar = 2131886372;
        public static int ButtonBarButton = 2131886373;
        public static int FullscreenTheme = 2131886380;

        private style()
    {
    }
}

    public static final class styleable
    {
        public static int ButtonBarContainerTheme[] = {
                2130969405, 2130969406
        };
        public static int ButtonBarContainerTheme_metaButtonBarButtonStyle = 0;
        public static int ButtonBarContainerTheme_metaButtonBarStyle = 1;


        private styleable()
    {
    }
}
}
