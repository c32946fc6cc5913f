package cn.norvavio.moffice.sdk;

public final class R {
    public static final class style {
        public static int InstallWpsDialog = 2131755178;

        private style() {
        }
    }
    public static final class layout {
        public static int install_wps_dialog = 2131427381;

        private layout() {
        }
    }
    public static final class string {

        public static int install_wps_dialog_title = 2131689990;
        public static int install_wps_dialog_message = 2131689989;
        public static int install_wps_dialog_confirm_text = 2131689988;
        public static int install_wps_dialog_cancel_text = 2131689987;

        public static int upgrade_wps_dialog_title = 2131690876;
        public static int upgrade_wps_dialog_message = 2131690875;
        public static int upgrade_wps_dialog_confirm_text = 2131690874;
        public static int upgrade_wps_dialog_cancel_text = 2131690873;

        private string() {
        }
    }
    public static final class drawable {
        public static int install_wps_dialog_bg = 2131165315;
        public static int install_wps_dialog_cancel = 2131165316;
        public static int install_wps_dialog_confirm = 2131165317;

        private drawable() {
        }
    }
    public static final class dimen {

        public static int install_wps_dialog_height = 2131099814;
        public static int install_wps_dialog_margin_left = 2131099815;
        public static int install_wps_dialog_margin_right = 2131099816;
        public static int install_wps_dialog_border_radius = 2131099801;
        public static int install_wps_dialog_title_margin_top = 2131099823;
        public static int install_wps_dialog_title_margin_left = 2131099821;
        public static int install_wps_dialog_title_margin_right = 2131099822;

        public static int install_wps_dialog_title_text_size = 2131099824;
        public static int install_wps_dialog_message_margin_top = 2131099819;
        public static int install_wps_dialog_message_margin_left = 2131099817;

        public static int install_wps_dialog_message_margin_right = 2131099818;
        public static int install_wps_dialog_message_text_size = 2131099820;
        public static int install_wps_dialog_bottom_container_margin_top = 2131099805;
        public static int install_wps_dialog_bottom_container_margin_left = 2131099803;
        public static int install_wps_dialog_bottom_container_margin_right = 2131099804;
        public static int install_wps_dialog_bottom_container_margin_bottom = 2131099802;
        public static int install_wps_dialog_confirm_height = 2131099811;
        public static int install_wps_dialog_confirm_margin_left = 2131099812;
        public static int install_wps_dialog_confirm_text_size = 2131099813;
        public static int install_wps_dialog_confirm_border_radius = 2131099810;
        public static int install_wps_dialog_cancel_height = 2131099808;
        public static int install_wps_dialog_cancel_text_size = 2131099809;
        public static int install_wps_dialog_cancel_border_radius = 2131099806;
        public static int install_wps_dialog_cancel_border_width = 2131099807;

        public static int upgrade_wps_dialog_height = 2131099866;
        public static int upgrade_wps_dialog_title_margin_top = 2131099869;
        public static int upgrade_wps_dialog_title_margin_left = 2131099867;
        public static int upgrade_wps_dialog_title_margin_right = 2131099868;
        public static int upgrade_wps_dialog_title_text_size = 2131099870;
        public static int upgrade_wps_dialog_confirm_margin_left = 2131099864;
        public static int upgrade_wps_dialog_confirm_text_size = 2131099865;
        public static int upgrade_wps_dialog_confirm_border_radius = 2131099863;
        public static int upgrade_wps_dialog_cancel_text_size = 2131099862;
        public static int upgrade_wps_dialog_cancel_border_radius = 2131099860;
        public static int upgrade_wps_dialog_cancel_border_width = 2131099861;

        private dimen() {
        }
    }
    public static final class color {
        public static int white = 2131034400;

        public static int install_wps_dialog_bg_color = 2131034327;
        public static int install_wps_dialog_title_text_color = 2131034334;
        public static int install_wps_dialog_message_text_color = 2131034333;
        public static int install_wps_dialog_confirm_bg_color = 2131034331;
        public static int install_wps_dialog_confirm_text_color = 2131034332;
        public static int install_wps_dialog_cancel_bg_color = 2131034328;
        public static int install_wps_dialog_cancel_text_color = 2131034330;
        public static int install_wps_dialog_cancel_border_color = 2131034329;

        public static int upgrade_wps_dialog_bg_color = 2131034393;
        public static int upgrade_wps_dialog_title_text_color = 2131034399;
        public static int upgrade_wps_dialog_message_text_color = 2131034398;
        public static int upgrade_wps_dialog_confirm_bg_color = 2131034396;
        public static int upgrade_wps_dialog_confirm_text_color = 2131034397;
        public static int upgrade_wps_dialog_cancel_text_color = 2131034395;
        public static int upgrade_wps_dialog_cancel_border_color = 2131034394;

        private color() {
        }
    }
    public static final class id {
        public static int title = 2131230988;
        public static int message = 2131230883;
        public static int confirm = 2131230820;
        public static int cancel = 2131230808;

        private id() {
        }
    }

    private R() {
    }
}
