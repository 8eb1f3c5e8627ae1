package hu.welvirel.onlineradioapplication;

public final class R {
    private R() {}

    public static final class anim {
        public static final int layout_animation = 0x7f01001f;
        public static final int layout_item_animation_fall_down = 0x7f010020;
        public static final int pop_enter = 0x7f010032;
        public static final int pop_exit = 0x7f010033;

        private anim() {}
    }

    public static final class animator {
        public static final int flip_in = 0x7f020003;
        public static final int flip_in2 = 0x7f020004;
        public static final int flip_out = 0x7f020005;
        public static final int flip_out2 = 0x7f020006;

        private animator() {}
    }

    public static final class attr {
        public static final int cts_dividerColor = 0x7f0401ba;
        public static final int cts_dividerThicknessDp = 0x7f0401bb;
        public static final int cts_is24Hour = 0x7f0401bc;
        public static final int cts_minuteStep = 0x7f0401bd;
        public static final int cts_showSeconds = 0x7f0401be;
        public static final int cts_textColor = 0x7f0401bf;
        public static final int cts_textSizeSp = 0x7f0401c0;
        public static final int umanoAnchorPoint = 0x7f040627;
        public static final int umanoClipPanel = 0x7f040628;
        public static final int umanoDragView = 0x7f040629;
        public static final int umanoFadeColor = 0x7f04062a;
        public static final int umanoFlingVelocity = 0x7f04062b;
        public static final int umanoInitialState = 0x7f04062c;
        public static final int umanoOverlay = 0x7f04062d;
        public static final int umanoPanelHeight = 0x7f04062e;
        public static final int umanoParallaxOffset = 0x7f04062f;
        public static final int umanoScrollInterpolator = 0x7f040630;
        public static final int umanoScrollableView = 0x7f040631;
        public static final int umanoShadowHeight = 0x7f040632;

        private attr() {}
    }

    public static final class color {
        public static final int alarmButtonColor = 0x7f06001b;
        public static final int black = 0x7f060022;
        public static final int blinkColor = 0x7f060023;
        public static final int blue = 0x7f060024;
        public static final int colorAccent = 0x7f060050;
        public static final int colorBgDark = 0x7f060051;
        public static final int colorPrimary = 0x7f060052;
        public static final int colorPrimaryDark = 0x7f060053;
        public static final int grayColor = 0x7f0600b0;
        public static final int ic_launcher_at_background = 0x7f060109;
        public static final int ic_launcher_background = 0x7f06010a;
        public static final int ic_launcher_de_background = 0x7f06010b;
        public static final int ic_launcher_es_background = 0x7f06010c;
        public static final int ic_launcher_fr_background = 0x7f06010d;
        public static final int ic_launcher_hu_background = 0x7f06010e;
        public static final int ic_launcher_hu_pro_background = 0x7f06010f;
        public static final int ic_launcher_ie_background = 0x7f060110;
        public static final int ic_launcher_pl_background = 0x7f060111;
        public static final int ic_launcher_ro_background = 0x7f060112;
        public static final int ic_launcher_ro_pro_background = 0x7f060113;
        public static final int ic_launcher_sk_background = 0x7f060114;
        public static final int ic_launcher_uk_background = 0x7f060115;
        public static final int ic_launcher_uk_pro_background = 0x7f060116;
        public static final int miniPlayerColor = 0x7f0603a2;
        public static final int p22OpacityColor = 0x7f0603ee;
        public static final int p70OpacityColor = 0x7f0603ef;
        public static final int p75OpacityColor = 0x7f0603f0;
        public static final int p80OpacityColor = 0x7f0603f1;
        public static final int p85OpacityColor = 0x7f0603f2;
        public static final int profileTextColor = 0x7f0603fb;
        public static final int red = 0x7f0603fc;
        public static final int star_color = 0x7f060403;
        public static final int topBackGroundColor = 0x7f06040c;
        public static final int transparent = 0x7f06040d;
        public static final int unselectedColor = 0x7f06040e;
        public static final int w22OpacityColor = 0x7f06040f;
        public static final int w22OpacityColorNew = 0x7f060410;
        public static final int w5OpacityColorNew = 0x7f060411;
        public static final int white = 0x7f060412;

        private color() {}
    }

    public static final class dimen {
        public static final int fab_margin = 0x7f0700f1;

        private dimen() {}
    }

    public static final class drawable {
        public static final int above_shadow = 0x7f080077;
        public static final int background_country_default_highlight = 0x7f08007d;
        public static final int background_default_highlight = 0x7f08007e;
        public static final int background_highlight = 0x7f08007f;
        public static final int bars_solid = 0x7f080080;
        public static final int bell_inactive = 0x7f080081;
        public static final int bell_solid = 0x7f080082;
        public static final int below_shadow = 0x7f080083;
        public static final int bg_blured = 0x7f080084;
        public static final int blured_background = 0x7f080085;
        public static final int border = 0x7f080086;
        public static final int borito = 0x7f080087;
        public static final int buffer__solid = 0x7f080090;
        public static final int button_background_selector = 0x7f080091;
        public static final int cast_icon = 0x7f0800c6;
        public static final int cell_devicer = 0x7f0800cb;
        public static final int check = 0x7f0800cc;
        public static final int check_solid = 0x7f0800cd;
        public static final int close = 0x7f0800ce;
        public static final int country_arrow_down = 0x7f0800f9;
        public static final int country_button_background_selector = 0x7f0800fa;
        public static final int custom_scroll_style = 0x7f0800fb;
        public static final int delete = 0x7f0800fc;
        public static final int divider = 0x7f080102;
        public static final int document = 0x7f080103;
        public static final int ebreszto = 0x7f080104;
        public static final int edit_text_filled_focus_selector_bg = 0x7f080105;
        public static final int edit_text_focus_selector_bg = 0x7f080106;
        public static final int filter = 0x7f080158;
        public static final int focus_nav_background = 0x7f080159;
        public static final int ful = 0x7f08016f;
        public static final int grey_fadeout_background = 0x7f080170;
        public static final int handle = 0x7f080171;
        public static final int ic_all_inclusive_black_32dp = 0x7f080194;
        public static final int ic_close_black_32dp = 0x7f0801a1;
        public static final int ic_cloud_download_white_32dp = 0x7f0801a2;
        public static final int ic_cog_solid = 0x7f0801a3;
        public static final int ic_cross_32dp = 0x7f0801a4;
        public static final int ic_envelope_regular = 0x7f0801a7;
        public static final int ic_fast_forward_black_32dp = 0x7f0801a8;
        public static final int ic_fast_rewind_black_32dp = 0x7f0801a9;
        public static final int ic_favorite_black_150dp = 0x7f0801aa;
        public static final int ic_money_bill_alt_regular = 0x7f0801d6;
        public static final int ic_pause_black_32dp = 0x7f08025e;
        public static final int ic_play_arrow_black_32dp = 0x7f08025f;
        public static final int ic_podcast_solid = 0x7f080260;
        public static final int ic_radio_black_32dp = 0x7f080261;
        public static final int ic_radio_white_32dp = 0x7f080262;
        public static final int ic_skip_next_black_32dp = 0x7f080264;
        public static final int ic_skip_previous_black_32dp = 0x7f080265;
        public static final int ic_times_circle_regular = 0x7f080266;
        public static final int ic_user_solid = 0x7f080268;
        public static final int ic_volume_up_solid = 0x7f080271;
        public static final int ic_wrench_solid = 0x7f080272;
        public static final int idozito = 0x7f080273;
        public static final int kereses_icon = 0x7f080275;
        public static final int launc_screen = 0x7f080276;
        public static final int lejatszo = 0x7f0802a9;
        public static final int lenyil = 0x7f0802aa;
        public static final int list_bg = 0x7f0802ab;
        public static final int list_bg_new = 0x7f0802ac;
        public static final int list_bg_new_pink = 0x7f0802ad;
        public static final int list_ul_solid = 0x7f0802ae;
        public static final int logo_big = 0x7f0802af;
        public static final int lyrics_btn = 0x7f0802b0;
        public static final int music_icon = 0x7f080312;
        public static final int musorlista = 0x7f080313;
        public static final int musorujsag = 0x7f080314;
        public static final int nagyito = 0x7f080315;
        public static final int next = 0x7f080317;
        public static final int nextbtn = 0x7f080318;
        public static final int nyilak = 0x7f080326;
        public static final int palette_solid = 0x7f080329;
        public static final int pause = 0x7f08032a;
        public static final int play = 0x7f08032b;
        public static final int pontok = 0x7f08032c;
        public static final int popup_background = 0x7f08032d;
        public static final int prev = 0x7f08032e;
        public static final int prevbtn = 0x7f08032f;
        public static final int program_list = 0x7f080330;
        public static final int r_close = 0x7f08035a;
        public static final int record = 0x7f08035b;
        public static final int record_red_dot = 0x7f08035c;
        public static final int record_ring = 0x7f08035d;
        public static final int reklam = 0x7f08035e;
        public static final int round_border = 0x7f08035f;
        public static final int round_border_focused = 0x7f080360;
        public static final int round_filled_border = 0x7f080361;
        public static final int round_filled_border_focused = 0x7f080362;
        public static final int rounded_button_bg = 0x7f080363;
        public static final int rounded_button_focused_bg = 0x7f080364;
        public static final int rounded_button_selector = 0x7f080365;
        public static final int selected_theme_item_background = 0x7f080366;
        public static final int selected_theme_item_background_unselected = 0x7f080367;
        public static final int separator_color = 0x7f080368;
        public static final int server = 0x7f080369;
        public static final int settings_category_box_background = 0x7f08036a;
        public static final int snowflake_solid = 0x7f08036b;
        public static final int sound_icon = 0x7f08036c;
        public static final int splash_bg = 0x7f08036d;
        public static final int splash_bg_double = 0x7f08036e;
        public static final int splash_bg_land = 0x7f08036f;
        public static final int star_solid = 0x7f080370;
        public static final int start_solid_2 = 0x7f080371;
        public static final int sziv = 0x7f080372;
        public static final int sziv_full = 0x7f080373;
        public static final int thumbs_down_solid = 0x7f080375;
        public static final int thumbs_up_solid = 0x7f080376;
        public static final int top_layer = 0x7f080379;
        public static final int vissza_nyil = 0x7f08037a;
        public static final int webkamera = 0x7f08037b;

        private drawable() {}
    }

    public static final class id {
        public static final int action_settings = 0x7f0b005b;
        public static final int activity_background = 0x7f0b005f;
        public static final int activity_content = 0x7f0b0061;
        public static final int activity_main = 0x7f0b0062;
        public static final int activity_padding_view = 0x7f0b0063;
        public static final int activity_root = 0x7f0b0064;
        public static final int activity_splash = 0x7f0b0065;
        public static final int adButton = 0x7f0b0066;
        public static final int alarmButton = 0x7f0b0071;
        public static final int alarmSetButton = 0x7f0b0072;
        public static final int alarm_Cs = 0x7f0b0073;
        public static final int alarm_H = 0x7f0b0074;
        public static final int alarm_K = 0x7f0b0075;
        public static final int alarm_P = 0x7f0b0076;
        public static final int alarm_Sze = 0x7f0b0077;
        public static final int alarm_Szo = 0x7f0b0078;
        public static final int alarm_V = 0x7f0b0079;
        public static final int albumAdsViewAD = 0x7f0b007a;
        public static final int albumAdsViewHW = 0x7f0b007b;
        public static final int albumArtLayout = 0x7f0b007c;
        public static final int album_cover_container = 0x7f0b007d;
        public static final int album_cover_list = 0x7f0b007e;
        public static final int album_header_fadeout = 0x7f0b007f;
        public static final int anchored = 0x7f0b0084;
        public static final int app_list_fav_radio = 0x7f0b0088;
        public static final int app_logo = 0x7f0b0089;
        public static final int app_noti_allow = 0x7f0b008a;
        public static final int app_noti_allow_checkbox = 0x7f0b008b;
        public static final int app_noti_allow_text = 0x7f0b008c;
        public static final int app_noti_ignore = 0x7f0b008d;
        public static final int app_order_title = 0x7f0b008e;
        public static final int app_privacy_policy_title = 0x7f0b008f;
        public static final int app_settings_contact = 0x7f0b0090;
        public static final int app_settings_datatraffic = 0x7f0b0091;
        public static final int app_settings_doze = 0x7f0b0092;
        public static final int app_snow_layout = 0x7f0b0093;
        public static final int app_startw_last_radio = 0x7f0b0094;
        public static final int app_station_quality = 0x7f0b0095;
        public static final int app_terms_of_use_title = 0x7f0b0096;
        public static final int app_themes = 0x7f0b0097;
        public static final int app_themes_text = 0x7f0b0098;
        public static final int app_wrong_stream = 0x7f0b0099;
        public static final int app_wrong_stream_box = 0x7f0b009a;
        public static final int app_wrong_stream_text = 0x7f0b009b;
        public static final int apply_ducking_checkbox = 0x7f0b009d;
        public static final int apply_ducking_layout = 0x7f0b009e;
        public static final int apply_ducking_text = 0x7f0b009f;
        public static final int auth_scroll_view = 0x7f0b00a5;
        public static final int backLayout = 0x7f0b00ab;
        public static final int back_button = 0x7f0b00ac;
        public static final int background_traffic = 0x7f0b00b3;
        public static final int bell = 0x7f0b00bb;
        public static final int boritoButton = 0x7f0b00be;
        public static final int bottomStickyAds = 0x7f0b00c0;
        public static final int bottomStickyAdsCont = 0x7f0b00c1;
        public static final int bottomStickyAdsHW = 0x7f0b00c2;
        public static final int bufferSizeSpinner = 0x7f0b00d5;
        public static final int buttonsLayout = 0x7f0b00e4;
        public static final int castButton = 0x7f0b00e8;
        public static final int checkbox = 0x7f0b00fe;
        public static final int close = 0x7f0b0107;
        public static final int closeBar = 0x7f0b0108;
        public static final int collapsed = 0x7f0b010a;
        public static final int connectionState = 0x7f0b011b;
        public static final int controlAndServers = 0x7f0b0127;
        public static final int controllerLayout = 0x7f0b0129;
        public static final int countdownTextView = 0x7f0b0131;
        public static final int country_name = 0x7f0b0134;
        public static final int custom_timepicker = 0x7f0b013a;
        public static final int datePicker = 0x7f0b0141;
        public static final int date_pick_icon = 0x7f0b0142;
        public static final int deleteButton = 0x7f0b0148;
        public static final int delete_liked_song = 0x7f0b0149;
        public static final int dialogBellBtn = 0x7f0b015f;
        public static final int dialogClose = 0x7f0b0160;
        public static final int dialogCloseBtn = 0x7f0b0161;
        public static final int dialogOkBtn = 0x7f0b0162;
        public static final int dialogSubtitle = 0x7f0b0163;
        public static final int dialogTitle = 0x7f0b0164;
        public static final int dialog_background = 0x7f0b0165;
        public static final int dialog_box_inner_cont = 0x7f0b0166;
        public static final int dots = 0x7f0b016f;
        public static final int drag_icon = 0x7f0b0176;
        public static final int email_login_button = 0x7f0b0186;
        public static final int eula = 0x7f0b0193;
        public static final int eula_container = 0x7f0b0194;
        public static final int eula_text = 0x7f0b0195;
        public static final int expanded = 0x7f0b01ca;
        public static final int fav_list_start_show_layout = 0x7f0b01d1;
        public static final int fb_login_button = 0x7f0b01d2;
        public static final int filter_icon = 0x7f0b01d7;
        public static final int flag = 0x7f0b01e1;
        public static final int fragment_now_playing = 0x7f0b01e7;
        public static final int funcBtnsLayout = 0x7f0b01eb;
        public static final int google_login_button = 0x7f0b01f0;
        public static final int headerTitle = 0x7f0b0211;
        public static final int heart = 0x7f0b0215;
        public static final int hidden = 0x7f0b0246;
        public static final int horizontal_song_detail_image = 0x7f0b024d;
        public static final int hourSelector = 0x7f0b024e;
        public static final int hourTxt = 0x7f0b024f;
        public static final int info_grp_text = 0x7f0b0260;
        public static final int layout_stub = 0x7f0b0270;
        public static final int lenyil = 0x7f0b0294;
        public static final int liked = 0x7f0b0296;
        public static final int liked_song_list = 0x7f0b0297;
        public static final int liked_songs = 0x7f0b0298;
        public static final int liked_songs_padding_view = 0x7f0b0299;
        public static final int liked_songs_title = 0x7f0b029a;
        public static final int list_container = 0x7f0b029f;
        public static final int list_state_indicator = 0x7f0b02a1;
        public static final int loading_indicator = 0x7f0b02a5;
        public static final int loading_spinner = 0x7f0b02a6;
        public static final int lock_layer = 0x7f0b02a7;
        public static final int login_button = 0x7f0b02a8;
        public static final int login_button_text = 0x7f0b02a9;
        public static final int login_buttons_container = 0x7f0b02aa;
        public static final int login_subtext = 0x7f0b02ab;
        public static final int logoImage = 0x7f0b02ad;
        public static final int lottery_input_layout = 0x7f0b02ae;
        public static final int lottery_terms_checkbox = 0x7f0b02af;
        public static final int lottery_terms_checkbox_container = 0x7f0b02b0;
        public static final int lottery_terms_text = 0x7f0b02b1;
        public static final int main_player = 0x7f0b02b7;
        public static final int main_root = 0x7f0b02b8;
        public static final int manual_order_button = 0x7f0b02ba;
        public static final int message_layout = 0x7f0b02e0;
        public static final int minSelector = 0x7f0b02e4;
        public static final int minTxt = 0x7f0b02e5;
        public static final int miniPlayer = 0x7f0b02e7;
        public static final int mini_player_background = 0x7f0b02e8;
        public static final int mini_player_view = 0x7f0b02e9;
        public static final int mini_title = 0x7f0b02ea;
        public static final int my_recycler_view = 0x7f0b0348;
        public static final int nextControl = 0x7f0b0355;
        public static final int noAdsButton = 0x7f0b0356;
        public static final int nowPlaying = 0x7f0b035d;
        public static final int now_fragment_container = 0x7f0b035e;
        public static final int now_playing_container_layout = 0x7f0b035f;
        public static final int okButton = 0x7f0b0365;
        public static final int one_month_subscription = 0x7f0b0369;
        public static final int one_year_subscription = 0x7f0b036a;
        public static final int order_discard = 0x7f0b037a;
        public static final int order_radios = 0x7f0b037b;
        public static final int order_save_tick = 0x7f0b037c;
        public static final int padding_content = 0x7f0b0380;
        public static final int pageLeftArrow = 0x7f0b0382;
        public static final int pageRightArrow = 0x7f0b0383;
        public static final int page_title = 0x7f0b0386;
        public static final int parentShimmerLayout = 0x7f0b038b;
        public static final int part_album_container = 0x7f0b038d;
        public static final int part_album_section = 0x7f0b038e;
        public static final int part_player_controls = 0x7f0b038f;
        public static final int part_player_settings = 0x7f0b0390;
        public static final int pickerTitle = 0x7f0b039d;
        public static final int picker_background = 0x7f0b039e;
        public static final int picker_header = 0x7f0b039f;
        public static final int playToggleControl = 0x7f0b03a1;
        public static final int playerClose = 0x7f0b03a6;
        public static final int playerStopPlay = 0x7f0b03a7;
        public static final int player_container = 0x7f0b03a8;
        public static final int player_settings_list = 0x7f0b03a9;
        public static final int podcast = 0x7f0b03ab;
        public static final int podcastDate = 0x7f0b03ac;
        public static final int podcastDuration = 0x7f0b03ad;
        public static final int podcastDurationCont = 0x7f0b03ae;
        public static final int podcastFileSize = 0x7f0b03af;
        public static final int podcastListControll = 0x7f0b03b0;
        public static final int podcastListR = 0x7f0b03b1;
        public static final int podcastTitle = 0x7f0b03b2;
        public static final int podcast_cell = 0x7f0b03b3;
        public static final int podcast_fragment_container = 0x7f0b03b4;
        public static final int podcast_notification_button = 0x7f0b03b5;
        public static final int prevControl = 0x7f0b03ba;
        public static final int privacyText = 0x7f0b03bb;
        public static final int profile_email = 0x7f0b03bc;
        public static final int profile_image = 0x7f0b03bd;
        public static final int profile_info_title = 0x7f0b03be;
        public static final int profile_logout = 0x7f0b03bf;
        public static final int profile_name = 0x7f0b03c0;
        public static final int profile_sub_container = 0x7f0b03c1;
        public static final int profile_subscription_description = 0x7f0b03c2;
        public static final int profile_subscription_expiration = 0x7f0b03c3;
        public static final int program = 0x7f0b03c4;
        public static final int programListR = 0x7f0b03c5;
        public static final int programSubtitle = 0x7f0b03c6;
        public static final int programTitle = 0x7f0b03c7;
        public static final int program_fragment_container = 0x7f0b03c8;
        public static final int program_notification_button = 0x7f0b03c9;
        public static final int programs_cell = 0x7f0b03ca;
        public static final int progress_title_text = 0x7f0b03cf;
        public static final int promoted_icon = 0x7f0b03d0;
        public static final int radioImage = 0x7f0b03d3;
        public static final int radioStationSong = 0x7f0b03d4;
        public static final int radioStationSubTitle = 0x7f0b03d5;
        public static final int radioStationTitle = 0x7f0b03d6;
        public static final int radioTextView = 0x7f0b03d7;
        public static final int radioTitleName = 0x7f0b03d8;
        public static final int radio_grp_title = 0x7f0b03d9;
        public static final int radio_menu_layer = 0x7f0b03da;
        public static final int radio_station_cell = 0x7f0b03db;
        public static final int ratinButton = 0x7f0b03dc;
        public static final int ratingBar = 0x7f0b03dd;
        public static final int ratingSubtitle = 0x7f0b03de;
        public static final int ratingTitle = 0x7f0b03df;
        public static final int recordControl = 0x7f0b03e1;
        public static final int remember_station_quality_checkbox = 0x7f0b03e3;
        public static final int remember_station_quality_layout = 0x7f0b03e4;
        public static final int remember_station_quality_text = 0x7f0b03e5;
        public static final int rtitle_bottom_border = 0x7f0b03f7;
        public static final int save_fav_selected_station = 0x7f0b03f8;
        public static final int save_fav_selected_text = 0x7f0b03f9;
        public static final int save_last_station = 0x7f0b03fa;
        public static final int save_last_station_text = 0x7f0b03fb;
        public static final int save_snow_selected = 0x7f0b03fe;
        public static final int save_snow_selected_text = 0x7f0b03ff;
        public static final int save_volume_setting = 0x7f0b0400;
        public static final int save_volume_setting_text = 0x7f0b0401;
        public static final int search = 0x7f0b040c;
        public static final int searchEditText = 0x7f0b040d;
        public static final int secSelector = 0x7f0b0419;
        public static final int secTxt = 0x7f0b041a;
        public static final int selected_indicator_color_view = 0x7f0b0423;
        public static final int separator = 0x7f0b0428;
        public static final int serverItem = 0x7f0b0429;
        public static final int serverName = 0x7f0b042a;
        public static final int serverSelector = 0x7f0b042b;
        public static final int setting_padding_view = 0x7f0b042c;
        public static final int settings = 0x7f0b042d;
        public static final int settings_alarm = 0x7f0b042e;
        public static final int settings_alarm_menu = 0x7f0b042f;
        public static final int settings_auto_menu = 0x7f0b0430;
        public static final int settings_auto_shotd = 0x7f0b0431;
        public static final int settings_buffer = 0x7f0b0432;
        public static final int settings_buffer_setting = 0x7f0b0433;
        public static final int settings_contact = 0x7f0b0434;
        public static final int settings_container = 0x7f0b0435;
        public static final int settings_grp_text = 0x7f0b0436;
        public static final int settings_icon = 0x7f0b0437;
        public static final int settings_list = 0x7f0b0438;
        public static final int settings_logged_in = 0x7f0b0439;
        public static final int settings_logged_out = 0x7f0b043a;
        public static final int settings_lyrics = 0x7f0b043b;
        public static final int settings_lyrics_setting = 0x7f0b043c;
        public static final int settings_name = 0x7f0b043d;
        public static final int settings_privacy = 0x7f0b043e;
        public static final int settings_scrollview = 0x7f0b043f;
        public static final int settings_terms = 0x7f0b0440;
        public static final int settings_title = 0x7f0b0441;
        public static final int settings_traffic = 0x7f0b0442;
        public static final int settings_volume = 0x7f0b0443;
        public static final int settings_volume_setting = 0x7f0b0444;
        public static final int severSelectorContainer = 0x7f0b0445;
        public static final int shazamControl = 0x7f0b0446;
        public static final int show_bar = 0x7f0b044b;
        public static final int snooze = 0x7f0b0457;
        public static final int snow_view = 0x7f0b0458;
        public static final int songImage = 0x7f0b0459;
        public static final int songListR = 0x7f0b045a;
        public static final int songTitle = 0x7f0b045b;
        public static final int songTitleLayout = 0x7f0b045c;
        public static final int song_cell = 0x7f0b045d;
        public static final int song_played_date = 0x7f0b045e;
        public static final int song_played_time = 0x7f0b045f;
        public static final int songlist = 0x7f0b0460;
        public static final int songs_fragment_container = 0x7f0b0461;
        public static final int spin_kit = 0x7f0b0465;
        public static final int spin_kit_loading = 0x7f0b0466;
        public static final int startButton = 0x7f0b0471;
        public static final int startButtonText = 0x7f0b0472;
        public static final int stickyCloseBtn = 0x7f0b047c;
        public static final int stopButton = 0x7f0b047e;
        public static final int stopButtonText = 0x7f0b047f;
        public static final int subscribe_button = 0x7f0b0483;
        public static final int subscribe_menu_item = 0x7f0b0484;
        public static final int subscription_radios = 0x7f0b0485;
        public static final int swipe_container = 0x7f0b0488;
        public static final int textInput = 0x7f0b049f;
        public static final int theme_card = 0x7f0b04b0;
        public static final int theme_list = 0x7f0b04b1;
        public static final int theme_list_item_background = 0x7f0b04b2;
        public static final int theme_selected_palette_icon = 0x7f0b04b3;
        public static final int theme_title_text = 0x7f0b04b4;
        public static final int timePicker = 0x7f0b04b8;
        public static final int timeTextView = 0x7f0b04b9;
        public static final int timepickerLayout = 0x7f0b04ba;
        public static final int timerButton = 0x7f0b04bb;
        public static final int timerPicker = 0x7f0b04bc;
        public static final int titleLayout = 0x7f0b04bf;
        public static final int titleTextView = 0x7f0b04c0;
        public static final int toolbar_title = 0x7f0b04c8;
        public static final int topActionBar = 0x7f0b04cc;
        public static final int topActionBarContLayout = 0x7f0b04cd;
        public static final int topBar = 0x7f0b04ce;
        public static final int topNaviBar = 0x7f0b04cf;
        public static final int twitter_login_button = 0x7f0b04e4;
        public static final int typeIndicator = 0x7f0b04e5;
        public static final int user_grp_title = 0x7f0b04ed;
        public static final int user_name_text = 0x7f0b04ee;
        public static final int user_playlists_camel = 0x7f0b04ef;
        public static final int versionName = 0x7f0b04f0;
        public static final int voiceSearch = 0x7f0b04fd;
        public static final int voiceSearch_image = 0x7f0b04fe;
        public static final int voiceSearch_message = 0x7f0b04ff;
        public static final int voiceSearch_title = 0x7f0b0500;
        public static final int volume_percent = 0x7f0b0502;
        public static final int volume_percent_seekbar = 0x7f0b0503;
        public static final int vote_down = 0x7f0b0504;
        public static final int vote_up = 0x7f0b0505;
        public static final int webCam = 0x7f0b0506;
        public static final int webview = 0x7f0b0507;
        public static final int weekdays = 0x7f0b0508;

        private id() {}
    }

    public static final class layout {
        public static final int activity_alarm = 0x7f0e001c;
        public static final int activity_alarm_mode = 0x7f0e001d;
        public static final int activity_main = 0x7f0e001e;
        public static final int activity_settings = 0x7f0e001f;
        public static final int activity_splash = 0x7f0e0020;
        public static final int activity_themes = 0x7f0e0021;
        public static final int activity_timer = 0x7f0e0022;
        public static final int activity_volume = 0x7f0e0023;
        public static final int auth_method_picker_layout = 0x7f0e0025;
        public static final int buffer_item_cell = 0x7f0e0028;
        public static final int country_cell = 0x7f0e0038;
        public static final int custom_spinner_row = 0x7f0e003a;
        public static final int custom_timepicker = 0x7f0e003b;
        public static final int dialog_box = 0x7f0e004b;
        public static final int dialog_box_subscription_radios = 0x7f0e004c;
        public static final int focus_nav_view_layout = 0x7f0e0057;
        public static final int fragment_liked_songs = 0x7f0e0058;
        public static final int fragment_now_playing = 0x7f0e0059;
        public static final int fragment_podcast_list = 0x7f0e005a;
        public static final int fragment_profile = 0x7f0e005b;
        public static final int fragment_program = 0x7f0e005c;
        public static final int fragment_radio_list = 0x7f0e005d;
        public static final int fragment_radio_player = 0x7f0e005e;
        public static final int fragment_settings = 0x7f0e005f;
        public static final int fragment_song_list = 0x7f0e0060;
        public static final int header_cell = 0x7f0e007b;
        public static final int liked_song_cell = 0x7f0e00ce;
        public static final int lottery_view = 0x7f0e00cf;
        public static final int part_album_album_list_item = 0x7f0e0129;
        public static final int part_album_more_list_item = 0x7f0e012a;
        public static final int part_album_section = 0x7f0e012b;
        public static final int part_mini_player = 0x7f0e012c;
        public static final int part_player_controls = 0x7f0e012d;
        public static final int podcast_cell = 0x7f0e012e;
        public static final int program_cell = 0x7f0e012f;
        public static final int radiostation_cell = 0x7f0e0130;
        public static final int serverselector_cell = 0x7f0e0134;
        public static final int song_cell = 0x7f0e0135;
        public static final int song_pager_view_layout = 0x7f0e0136;
        public static final int test = 0x7f0e0138;
        public static final int theme_list_item = 0x7f0e0139;
        public static final int view_dateselector = 0x7f0e013b;
        public static final int view_filter_dateselector = 0x7f0e013c;
        public static final int view_survey_1 = 0x7f0e013d;
        public static final int view_survey_2 = 0x7f0e013e;
        public static final int view_survey_3 = 0x7f0e013f;
        public static final int view_voice_search = 0x7f0e0140;
        public static final int view_webview = 0x7f0e0141;

        private layout() {}
    }

    public static final class menu {
        public static final int menu_main = 0x7f100000;

        private menu() {}
    }

    public static final class mipmap {
        public static final int ic_banner = 0x7f110000;
        public static final int ic_banner_background = 0x7f110001;
        public static final int ic_banner_foreground = 0x7f110002;
        public static final int ic_launcher = 0x7f110003;
        public static final int ic_launcher_foreground = 0x7f110004;
        public static final int ic_launcher_round = 0x7f110005;
        public static final int ic_launcherund = 0x7f110006;

        private mipmap() {}
    }

    public static final class raw {
        public static final int ro_ro_cache = 0x7f130008;

        private raw() {}
    }

    public static final class string {
        public static final int action_settings = 0x7f14001b;
        public static final int adAppID = 0x7f14001c;
        public static final int adID = 0x7f14001d;
        public static final int adIDHW = 0x7f14001e;
        public static final int app_name = 0x7f140020;
        public static final int apphost = 0x7f140022;
        public static final int com_google_firebase_crashlytics_mapping_file_id = 0x7f140062;
        public static final int default_notification_channel_id = 0x7f14008d;
        public static final int default_web_client_id = 0x7f14008e;
        public static final int facebook_app_id = 0x7f1400c8;
        public static final int facebook_application_id = 0x7f1400c9;
        public static final int facebook_client_token = 0x7f1400ca;
        public static final int facebook_login_protocol_scheme = 0x7f1400cb;
        public static final int firebase_database_url = 0x7f1400d0;
        public static final int gcm_defaultSenderId = 0x7f140131;
        public static final int google_api_key = 0x7f140132;
        public static final int google_app_id = 0x7f140133;
        public static final int google_crash_reporting_api_key = 0x7f140134;
        public static final int google_storage_bucket = 0x7f140135;
        public static final int iadID = 0x7f14017f;
        public static final int iadIDHW = 0x7f140180;
        public static final int project_id = 0x7f14024a;
        public static final int stickyBtmAdID = 0x7f140259;

        private string() {}
    }

    public static final class style {
        public static final int AppTheme = 0x7f15000b;
        public static final int AppTheme_AppBarOverlay = 0x7f15000c;
        public static final int AppTheme_Launcher = 0x7f15000d;
        public static final int AppTheme_Launcher_Main = 0x7f15000e;
        public static final int AppTheme_Login = 0x7f15000f;
        public static final int AppTheme_NoActionBar = 0x7f150010;
        public static final int AppTheme_PopupOverlay = 0x7f150011;
        public static final int CustomMediaRouteButtonStyle = 0x7f15012d;
        public static final int CustomMediaRouterTheme = 0x7f15012e;
        public static final int FirebaseUI_Button = 0x7f150153;
        public static final int FirebaseUI_TextInputEditText = 0x7f150171;
        public static final int FirebaseUI_TextInputLayout = 0x7f150176;
        public static final int MyTimePickerDialogStyle = 0x7f1501af;
        public static final int RadioSnackbar = 0x7f1501bf;
        public static final int RatingBar = 0x7f1501c0;
        public static final int ShapeAppearanceOverlay_App_CornerSize50Percent = 0x7f1501fd;
        public static final int settings_header_item_style = 0x7f1505bf;
        public static final int settings_item_style = 0x7f1505c0;
        public static final int settings_menu_group = 0x7f1505c1;
        public static final int settings_menu_item_separator = 0x7f1505c2;
        public static final int spinnerItemStyle = 0x7f1505c3;

        private style() {}
    }

    public static final class styleable {
        public static final int CustomTimeSpinnerView_cts_dividerColor = 0x00000000;
        public static final int CustomTimeSpinnerView_cts_dividerThicknessDp = 0x00000001;
        public static final int CustomTimeSpinnerView_cts_is24Hour = 0x00000002;
        public static final int CustomTimeSpinnerView_cts_minuteStep = 0x00000003;
        public static final int CustomTimeSpinnerView_cts_showSeconds = 0x00000004;
        public static final int CustomTimeSpinnerView_cts_textColor = 0x00000005;
        public static final int CustomTimeSpinnerView_cts_textSizeSp = 0x00000006;
        public static final int SlidingUpPanelLayout_umanoAnchorPoint = 0x00000000;
        public static final int SlidingUpPanelLayout_umanoClipPanel = 0x00000001;
        public static final int SlidingUpPanelLayout_umanoDragView = 0x00000002;
        public static final int SlidingUpPanelLayout_umanoFadeColor = 0x00000003;
        public static final int SlidingUpPanelLayout_umanoFlingVelocity = 0x00000004;
        public static final int SlidingUpPanelLayout_umanoInitialState = 0x00000005;
        public static final int SlidingUpPanelLayout_umanoOverlay = 0x00000006;
        public static final int SlidingUpPanelLayout_umanoPanelHeight = 0x00000007;
        public static final int SlidingUpPanelLayout_umanoParallaxOffset = 0x00000008;
        public static final int SlidingUpPanelLayout_umanoScrollInterpolator = 0x00000009;
        public static final int SlidingUpPanelLayout_umanoScrollableView = 0x0000000a;
        public static final int SlidingUpPanelLayout_umanoShadowHeight = 0x0000000b;
        public static final int[] CustomTimeSpinnerView = { 0x7f0401ba, 0x7f0401bb, 0x7f0401bc, 0x7f0401bd, 0x7f0401be, 0x7f0401bf, 0x7f0401c0 };
        public static final int[] SlidingUpPanelLayout = { 0x7f040627, 0x7f040628, 0x7f040629, 0x7f04062a, 0x7f04062b, 0x7f04062c, 0x7f04062d, 0x7f04062e, 0x7f04062f, 0x7f040630, 0x7f040631, 0x7f040632 };

        private styleable() {}
    }

    public static final class xml {
        public static final int automotive_app_desc = 0x7f180001;
        public static final int file_paths = 0x7f180003;
        public static final int gma_ad_services_config = 0x7f180004;

        private xml() {}
    }
}
