package jp.co.galmemex.biz.util.poweruptool;

public final class R {

    private R() {
    }

    public static final class color {
        private color() {
        }

        public static int colorAccent = 0x7f040029;
        public static int colorPrimary = 0x7f04002a;
        public static int colorPrimaryDark = 0x7f04002b;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int ic_launcher_background = 0x7f06005f;
        public static int ic_launcher_foreground = 0x7f060060;
    }

    public static final class mipmap {
        private mipmap() {
        }

        public static int ic_launcher = 0x7f0b0000;
        public static int ic_launcher_round = 0x7f0b0001;
    }

    public static final class string {
        private string() {
        }

        public static int ERR001_1 = 0x7f0c0000;
        public static int ERR001_2 = 0x7f0c0001;
        public static int ERR002 = 0x7f0c0002;
        public static int app_name = 0x7f0c001e;
    }

    public static final class style {
        private style() {
        }

        public static int AppTheme = 0x7f0d0005;
    }
}
