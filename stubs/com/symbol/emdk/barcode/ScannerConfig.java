/*
 * Stand-in for the EMDK of a Zebra device (com.symbol.emdk.barcode.ScannerConfig). It is not Zebra's
 * code: only what this project calls, so that the service runs without the device.
 */
package com.symbol.emdk.barcode;

/**
 * スキャナの設定（スタンドイン）。初期値は端末の既定値です。
 */
public class ScannerConfig {

    public enum Preamble { NONE, SYS_CHAR, COUNTRY_AND_SYS_CHAR }

    public enum PicklistEx { DISABLED, HARDWARE, SOFTWARE }

    /**
     * No setting here changes what is read, unlike the EMDK, where setConfig applies decoders,
     * beam timer and feedback to the scanner.
     */
    public DecoderParams decoderParams = new DecoderParams();

    public ReaderParams readerParams = new ReaderParams();

    public ScanParams scanParams = new ScanParams();

    /**
     * バーコード種別ごとのデコーダ
     */
    public static class DecoderParams {

        public static class BaseDecoder {
            public boolean enabled = true;
        }

        public static class Code128 extends BaseDecoder {
            public boolean enablePlain = true;
            public boolean enableEan128 = true;
            public boolean enableIsbt128 = true;
        }

        public static class Code39 extends BaseDecoder {
            public boolean reportCheckDigit;
            public boolean verifyCheckDigit;
        }

        public static class UpcA extends BaseDecoder {
            public Preamble preamble = Preamble.SYS_CHAR;
        }

        public BaseDecoder ean8 = new BaseDecoder();
        public BaseDecoder ean13 = new BaseDecoder();
        public BaseDecoder upce0 = new BaseDecoder();
        public BaseDecoder upce1 = new BaseDecoder();
        public UpcA upca = new UpcA();
        public BaseDecoder aztec = new BaseDecoder();
        public BaseDecoder japanesePostal = new BaseDecoder();
        public BaseDecoder i2of5 = new BaseDecoder();
        public Code128 code128 = new Code128();
        public BaseDecoder code93 = new BaseDecoder();
        public Code39 code39 = new Code39();
        public BaseDecoder codaBar = new BaseDecoder();
        public BaseDecoder msi = new BaseDecoder();
        public BaseDecoder qrCode = new BaseDecoder();
        public BaseDecoder microQR = new BaseDecoder();
        public BaseDecoder gs1Databar = new BaseDecoder();
        public BaseDecoder gs1DatabarLim = new BaseDecoder();
        public BaseDecoder gs1DatabarExp = new BaseDecoder();
        public BaseDecoder compositeAB = new BaseDecoder();
        public BaseDecoder compositeC = new BaseDecoder();
        public BaseDecoder hanXin = new BaseDecoder();
        public BaseDecoder maxiCode = new BaseDecoder();
        public BaseDecoder pdf417 = new BaseDecoder();
        public BaseDecoder dataMatrix = new BaseDecoder();
        public BaseDecoder microPDF = new BaseDecoder();
        public BaseDecoder d2of5 = new BaseDecoder();
    }

    /**
     * 読み取り部の設定
     */
    public static class ReaderParams {

        public ReaderSpecific readerSpecific = new ReaderSpecific();

        public static class ReaderSpecific {

            public ImagerSpecific imagerSpecific = new ImagerSpecific();

            public static class ImagerSpecific {
                public int beamTimer;
                public PicklistEx picklistEx = PicklistEx.DISABLED;
            }
        }
    }

    /**
     * 読み取り時の通知の設定
     */
    public static class ScanParams {
        public String decodeAudioFeedbackUri;
        public boolean decodeHapticFeedback;
    }
}
