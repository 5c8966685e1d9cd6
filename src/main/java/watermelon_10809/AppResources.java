/*
 * Groups the integer identifiers the rest of the program uses for drawables, view ids, layouts and
 * strings into four nested holder classes, so a caller writes AppResources.Ids.title rather than a
 * raw number. Every field is a static final int with a literal value, which Java inlines into each
 * class that reads it, so a changed value only takes effect in a caller after that caller is
 * recompiled. The same short name can appear in more than one holder, such as ntp_air in Ids and
 * Strings, and each holder keeps its own value.
 */
package watermelon_10809;

/**
 * Declared final so it cannot be subclassed; it has no fields of its own and only gives the four
 * nested classes a common name to be reached through.
 */
public final class AppResources
{

	/**
	 * Every drawable value here begins with the same upper hex digits, 0x7f06, and the low digits
	 * must stay distinct, because two names that share a value cannot be told apart by any code
	 * that compares or looks up the number.
	 */
	public static final class Drawables
    {
        public static final int blue_btn_bg_shape = 0x7f060058;
        public static final int blank_big = 0x7f060056;
        public static final int blank_small = 0x7f060057;
        public static final int detail_txt_bg_shape = 0x7f060059;
        public static final int notif_clean = 0x7f060061;
        public static final int notif_daijiasu = 0x7f060062;
        public static final int notif_icon = 0x7f060063;
        public static final int notif_jiasu = 0x7f060064;
        public static final int notif_jiasu_white = 0x7f060065;
        public static final int notif_shengdian = 0x7f060066;
        public static final int notif_wx = 0x7f060067;
        public static final int notification_action_background = 0x7f060068;
        public static final int notification_bg = 0x7f060069;
        /**
         * Declared out of numeric order between 0x7f06006e and 0x7f060070; fields are read by
         * name, so declaration order has no effect on any value.
         */
        public static final int notification_icon_background = 0x7f06006f;
        public static final int notification_bg_low = 0x7f06006a;
        public static final int notification_bg_low_normal = 0x7f06006b;
        public static final int notification_bg_low_pressed = 0x7f06006c;
        public static final int notification_bg_normal = 0x7f06006d;
        public static final int notification_bg_normal_pressed = 0x7f06006e;
        public static final int notification_template_icon_bg = 0x7f060070;
        public static final int notification_template_icon_low_bg = 0x7f060071;
        public static final int notification_tile_bg = 0x7f060072;
        public static final int notificon = 0x7f060073;
        public static final int notiflogo = 0x7f060074;
        public static final int notify_panel_notification_icon_bg = 0x7f060075;
        public static final int ntp_img_default = 0x7f060076;

		/**
		 * The three push_icon_ fields continue the numbering directly after ntp_img_default,
		 * taking 0x7f060077 to 0x7f060079.
		 */
		public static final int push_icon_haodian = 0x7f060077;
		public static final int push_icon_wifi = 0x7f060078;
		public static final int push_icon_wx = 0x7f060079;
    }

    /**
     * View identifiers, all beginning with 0x7f08 and not sorted, for example bg_top (0x7f080022)
     * is declared before bg_bottom (0x7f080021), which is harmless because each constant stands
     * alone.
     */
    public static final class Ids
    {
    	public static final int action_container=0x7f08000d;
    	public static final int bg_top = 0x7f080022;
    	public static final int bg_bottom = 0x7f080021;
    	public static final int bottom = 0x7f080024;
    	public static final int async = 0x7f08001e;
    	public static final int none = 0x7f080075;
    	public static final int italic = 0x7f080057;
    	public static final int blocking = 0x7f080023;
    	public static final int left = 0x7f080065;
    	public static final int right = 0x7f08008e;
    	public static final int normal = 0x7f080076;
    	public static final int start = 0x7f0800b0;
    	public static final int end = 0x7f080043;
    	public static final int title = 0x7f0800bf;
    	public static final int top = 0x7f0800c3;
    	public static final int date = 0x7f08003a;
    	public static final int info = 0x7f080055;
    	public static final int right_icon = 0x7f08008f;
    	public static final int action_divider = 0x7f08000f;
    	public static final int action_image = 0x7f080010;
    	public static final int icon_group = 0x7f080052;
    	public static final int action_text = 0x7f080016;
    	public static final int actions = 0x7f080017;
    	public static final int chinese_ear = 0x7f080030;
    	public static final int chronometer = 0x7f080031;
    	public static final int forever = 0x7f08004a;
    	public static final int icon = 0x7f080051;
    	public static final int line1 = 0x7f080066;
    	public static final int line3 = 0x7f080067;
    	public static final int location_weatherInfo = 0x7f08006e;
    	public static final int notification_background = 0x7f080077;
    	public static final int notification_main_column = 0x7f080078;
    	public static final int notification_main_column_container = 0x7f080079;
    	public static final int right_side = 0x7f080090;
    	public static final int tag_transition_group = 0x7f0800b5;
        public static final int tag_unhandled_key_event_manager = 0x7f0800b6;
        public static final int tag_unhandled_key_listeners = 0x7f0800b7;
    	
    	public static final int detail = 0x7f08003d;
    	//Push notification ids
    	public static final int push_wx_view=0x7f08008c;
    	public static final int wx_push_icon=0x7f0800f0;
    	public static final int wx_push_desc=0x7f0800ef;
    	public static final int push_wifi_view=0x7f08008b;
    	public static final int wifi_push_icon=0x7f0800ea;
    	public static final int wifi_push_title=0x7f0800eb;
    	public static final int wifi_push_desc=0x7f0800e9;
    	public static final int push_sd_view=0x7f08008a;
    	public static final int sd_push_icon=0x7f080097;
    	public static final int sd_push_desc=0x7f080096;
    	public static final int sd_push_title=0x7f080098;
    	public static final int text=0x7f0800b9;
    	public static final int text2=0x7f0800ba;
    	public static final int time=0x7f0800bd;
    	
    	/**
    	 * These ntp_ view ids are separate from the ntp_ string ids in Strings: Ids.ntp_air is
    	 * 0x7f08007a while Strings.ntp_air is 0x7f0c0030, so taking the constant from the wrong
    	 * holder yields a different number.
    	 */
    	public static final int ntp_img=0x7f08007d;
    	public static final int ntp_air_zone=0x7f08007c;

        public static final int ntp_location=0x7f08007e;
        
        public static final int ntp_temperature=0x7f08007f;
        public static final int ntp_air=0x7f08007a;
        public static final int ntp_update_time=0x7f080080;
        public static final int ntp_weather=0x7f080081;
        public static final int ntp_weather_location=0x7f080082;
        public static final int ntp_air_icon=0x7f08007b;
        
        public static final int temperature=0x7f0800b8;
        public static final int air_quality=0x7f08001a;
    }

    /**
     * Layout identifiers beginning with 0x7f0a; the thirteen entries run without gaps from
     * 0x7f0a0024 to 0x7f0a0030 in declaration order.
     */
    public static final class Layouts
    {
    	public static final int notification_action=0x7f0a0024;
        public static final int notification_action_tombstone=0x7f0a0025;
        public static final int notification_persistance=0x7f0a0026;
        public static final int notification_persistance_miui=0x7f0a0027;
        public static final int notification_push_view_sd=0x7f0a0028;
        public static final int notification_push_view_wifi=0x7f0a0029;
        public static final int notification_push_view_wx=0x7f0a002a;
        public static final int notification_template_custom_big=0x7f0a002b;
        public static final int notification_template_icon_group=0x7f0a002c;
        public static final int notification_template_part_chronometer=0x7f0a002d;
        public static final int notification_template_part_time=0x7f0a002e;
        public static final int notification_view=0x7f0a002f;
        public static final int notification_view_expand=0x7f0a0030;
    }
    
    /**
     * String identifiers beginning with 0x7f0c, kept apart from view ids that carry similar names.
     */
    public static final class Strings
    {
    	public static final int notification_app_name=0x7f0c002f;
    	
    	public static final int global_date_one_years_ago=0x7f0c002e;
        public static final int ntp_air=0x7f0c0030;
        public static final int ntp_air_icon_desc=0x7f0c0031;
        public static final int ntp_img_desc=0x7f0c0032;

        public static final int ntp_location=0x7f0c0033;

        public static final int ntp_location_default=0x7f0c0034;
        public static final int ntp_temperature=0x7f0c0035;
        public static final int ntp_update_time=0x7f0c0036;
        public static final int ntp_weather=0x7f0c0037;
        
        /**
         * The values jump from 0x7f0c0037 to 0x7f0c003b here, while the push_ strings below take
         * 0x7f0c0038 and 0x7f0c0039, so in this holder declaration order is not numeric order.
         */
        public static final int send_share_intent_error=0x7f0c003b;
        public static final int status_bar_notification_info_overflow=0x7f0c003c;
        
        public static final int push_sd_desc=0x7f0c0038;
        public static final int push_wifi_desc=0x7f0c0039;
    }
}
