package com.renvinex;

public final class R {
    private R() {
    }

    public static final class attr {
        public static int radius = 2130903934;

        private attr() {
        }
    }

    public static final class color {
        public static int black = 2131034145;
        public static int ic_launcher_background = 2131034224;
        public static int purple_200 = 2131034890;
        public static int purple_500 = 2131034891;
        public static int purple_700 = 2131034892;
        public static int teal_200 = 2131034905;
        public static int teal_700 = 2131034906;
        public static int white = 2131034911;

        private color() {
        }
    }

    public static final class drawable {
        public static int add = 2131165322;
        public static int add_food_pencil = 2131165323;
        public static int apple = 2131165324;
        public static int avocado_fruit = 2131165327;
        public static int barcode = 2131165328;
        public static int baseline_add_24 = 2131165329;
        public static int baseline_arrow_forward_ios_24 = 2131165340;
        public static int baseline_arrow_right_alt = 2131165330;
        public static int baseline_camera_24 = 2131165331;
        public static int baseline_edit_24 = 2131165341;
        public static int baseline_flash_off_24 = 2131165332;
        public static int baseline_flash_on_24 = 2131165333;
        public static int baseline_remove_24 = 2131165334;
        public static int bicep = 2131165335;
        public static int blance_fat_carbs = 2131165336;
        public static int bookmark = 2131165337;
        public static int bookmark_border = 2131165338;
        public static int brightness = 2131165339;
        public static int burger = 2131165348;
        public static int cal_ai_vs_own_result = 2131165349;
        public static int cal_indicator = 2131165350;
        public static int calender = 2131165351;
        public static int calories = 2131165352;
        public static int carbs = 2131165353;
        public static int classic_meal = 2131165354;
        public static int crush_your_goal = 2131165374;
        public static int done = 2131165375;
        public static int fish = 2131165383;
        public static int fruit = 2131165384;
        public static int goal_speed_grd = 2131165385;
        public static int graph = 2131165388;
        public static int handshake = 2131165389;
        public static int home_bg = 2131165390;
        public static int home_dark_grd = 2131165391;
        public static int ic_add_food = 2131165392;
        public static int ic_ai_star = 2131165393;
        public static int ic_bookmark = 2131165395;
        public static int ic_broken_heart = 2131165396;
        public static int ic_calories = 2131165403;
        public static int ic_carbs = 2131165404;
        public static int ic_fats = 2131165407;
        public static int ic_fire = 2131165408;
        public static int ic_fitness = 2131165409;
        public static int ic_google = 2131165410;
        public static int ic_launcher_background = 2131165412;
        public static int ic_launcher_foreground = 2131165413;
        public static int ic_lost_streak_image = 2131165414;
        public static int ic_notification = 2131165422;
        public static int ic_protein = 2131165426;
        public static int ic_share = 2131165428;
        public static int ic_star_full = 2131165427;
        public static int ic_streak_image = 2131165429;
        public static int image = 2131165430;
        public static int img = 2131165431;
        public static int img_1 = 2131165432;
        public static int img_2 = 2131165433;
        public static int intro1_scanner = 2131165435;
        public static int intro2_overlay = 2131165436;
        public static int intro3_man = 2131165437;
        public static int intro3_overlay = 2131165438;
        public static int intro_food = 2131165439;
        public static int jaguar = 2131165440;
        public static int knife_and_fork = 2131165441;
        public static int long_term_result_graph = 2131165443;
        public static int man_running = 2131165455;
        public static int my_fitness_pal_app_logo = 2131165503;
        public static int notification_goal = 2131165512;
        public static int notification_popup = 2131165515;
        public static int onboard_trusted_user = 2131165520;
        public static int onboardingtankyou = 2131165521;
        public static int panda = 2131165522;
        public static int rabbit = 2131165525;
        public static int scan_do = 2131165526;
        public static int scan_dont = 2131165527;
        public static int scan_food = 2131165528;
        public static int scan_label = 2131165529;
        public static int settings = 2131165531;
        public static int splash_logo = 2131165530;
        public static int thumb_down = 2131165533;
        public static int thumb_up = 2131165534;
        public static int vegan = 2131165537;
        public static int workout_0_2 = 2131165538;
        public static int workout_3_5 = 2131165539;
        public static int workout_6_plus = 2131165540;
        public static int yoga = 2131165541;

        private drawable() {
        }
    }

    public static final class font {
        public static int relative_bold = 2131230720;
        public static int relative_book = 2131230721;
        public static int relative_medium = 2131230722;

        private font() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131886110;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131886131;
        public static int default_web_client_id = 2131886153;
        public static int gcm_defaultSenderId = 2131886163;
        public static int google_api_key = 2131886164;
        public static int google_app_id = 2131886165;
        public static int google_crash_reporting_api_key = 2131886166;
        public static int google_storage_bucket = 2131886167;
        public static int mixpanel_token = 2131886272;
        public static int project_id = 2131886338;
        public static int web_client_id = 2131886354;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_RenviNex = 2131952166;
        public static int Theme_RenviNex_AppCompat = 2131952167;
        public static int Theme_DialogFullScreen = 2131952174;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082690;
        public static int provider_paths = 2132082693;

        private xml() {
        }
    }

    public static final class styleable {
        public static int[] RoundedBarChart = {R.attr.radius};
        public static int RoundedBarChart_radius = 0;

        private styleable() {
        }
    }
}
