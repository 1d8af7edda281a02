package com.talnolix.offline;

public final class R {

    private R() {}

    // =========================================================
    // LAYOUT
    // =========================================================
    public static final class layout {

        public static int activity_activate = 2131427356;
        public static int activity_main = 2131427357;

        private layout() {}
    }

// =========================================================
// ID
// =========================================================
    public static final class id {

        public static int codeInput = 2131230794;
        public static int deviceIdText = 2131230804;

        public static int btnActivate = 2131230786;

        public static int btnCopiarCodigo = 2131230787;

        public static int btnWhatsapp = 2131230788;

        public static int webview = 2131230911;

        private id() {}
    }

// =========================================================
// STRING
// =========================================================
    public static final class string {

        public static int app_name = 2131558428;

        private string() {}
    }

// =========================================================
// COLOR
// =========================================================
    public static final class color {

        public static int purple_200 = 2131034188;
        public static int purple_500 = 2131034189;
        public static int purple_700 = 2131034190;

        public static int teal_200 = 2131034203;
        public static int teal_700 = 2131034204;

        public static int black = 2131034145;
        public static int white = 2131034209;

        private color() {}
    }

// =========================================================
// STYLE
// =========================================================
    public static final class style {

        public static int Theme_CodEst = 2131624207;

        private style() {}
    }

// =========================================================
// XML
// =========================================================
    public static final class xml {

        public static int backup_rules = 2131755008;

        public static int data_extraction_rules = 2131755009;

        private xml() {}
    }

    // =========================================================
    // MIPMAP
    // =========================================================
    public static final class mipmap {

        private mipmap() {}

        // Ícone principal
        public static int ic_launcher = 2131492864;

        // Ícone arredondado
        public static int ic_launcher_round = 2131492866;

        // Ícone adaptativo
        public static int ic_launcher_foreground = 2131492865;
    }

// =========================================================
// DRAWABLE
// =========================================================
    public static final class drawable {

        private drawable() {}

        public static int content_copy = 2131165272;

        public static int ic_launcher_background = 2131165279;
        public static int ic_launcher_foreground = 2131165280;
    }
}
