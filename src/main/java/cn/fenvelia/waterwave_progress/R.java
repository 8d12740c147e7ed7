package cn.fenvelia.waterwave_progress;

public final class R {
    public static final class attr {
        public static final int fontSize = 0x7f0100b0;
        public static final int maxProgress = 0x7f0100bb;
        public static final int progress = 0x7f0100ba;
        public static final int progress2WaterWidth = 0x7f0100b6;
        public static final int progressBgColor = 0x7f0100b2;
        public static final int progressBgPauseColor = 0x7f0100b3;
        public static final int progressColor = 0x7f0100b1;
        public static final int progressWidth = 0x7f0100af;
        public static final int showNumerical = 0x7f0100b8;
        public static final int showProgress = 0x7f0100b7;
        public static final int textColor = 0x7f0100b9;
        public static final int waterWaveBgColor = 0x7f0100b5;
        public static final int waterWaveColor = 0x7f0100b4;
    }
    public static final class color {
        public static final int progress_bg = 0x7f08006f;
        public static final int progress_pause_bg = 0x7f080070;
        public static final int progress_resume_bg = 0x7f080071;
        public static final int progress_text_color = 0x7f080072;
    }
    public static final class string {
        public static final int pause = 0x7f0b0360;
    }
    public static final class styleable {
        public static final int[] WaterWaveProgress = { 0x7f0100af, 0x7f0100b0, 0x7f0100b1, 0x7f0100b2, 0x7f0100b3, 0x7f0100b4, 0x7f0100b5, 0x7f0100b6, 0x7f0100b7, 0x7f0100b8, 0x7f0100b9, 0x7f0100ba, 0x7f0100bb };
        public static final int WaterWaveProgress_fontSize = 1;
        public static final int WaterWaveProgress_maxProgress = 12;
        public static final int WaterWaveProgress_progress = 11;
        public static final int WaterWaveProgress_progress2WaterWidth = 7;
        public static final int WaterWaveProgress_progressBgColor = 3;
        public static final int WaterWaveProgress_progressBgPauseColor = 4;
        public static final int WaterWaveProgress_progressColor = 2;
        public static final int WaterWaveProgress_progressWidth = 0;
        public static final int WaterWaveProgress_showNumerical = 9;
        public static final int WaterWaveProgress_showProgress = 8;
        public static final int WaterWaveProgress_textColor = 10;
        public static final int WaterWaveProgress_waterWaveBgColor = 6;
        public static final int WaterWaveProgress_waterWaveColor = 5;
    }
}
