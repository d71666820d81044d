/**
 * Keeps the settings, screen size and owner, and on construction fills shared static layout values
 * from the width and height, so each new instance overwrites them for every reader. Many values
 * are 8.8 fixed point: positions are pixel counts shifted left by 8, and sizes are n * scale /
 * 256. scaleLarge is width * 210 * 512 / 84000, so a width of 480 gives 614 and leftColumnWidth
 * 928 * 614 / 256 = 2225, about 8.7 pixels. scaleMedium and scaleSmall follow the same pattern
 * with other factors. centerX is a third of the width for English and half the width less 25
 * otherwise.
 */
public final class ScreenLayout {

   ScreenOwner listener;
   Settings settings;
   int screenWidth;
   int screenHeight;
   private static int scaleLarge;
   static int posLarge;
   static int negLarge;
   private static int scaleMedium;
   static int posMedium;
   static int negMedium;
   private static int scaleSmall;
   static int negSmall;
   static int fontSize;
   static int fontLarge;
   static int rowGap;
   static int colGap;
   static int centerX;
   static int centerY;
   static int leftMargin;
   static int topEdge;
   static int bottomEdge;
   static int leftColumnX;
   static int leftColumnWidth;
   static int topColumnY;
   static int negHeight;
   static int column2Y;
   static int column2X;
   static int column3Y;
   static int column3X;
   static int column4X;
   static int column4Y;
   static int widthMedium;
   static int negWidthMedium;
   static int centerOffsetY;
   static int centerOffsetX;
   static int panelTop;
   static int panelBottom;
   static int panelLeft;
   static int panelRight;
   static int panelWidth;
   static int menuTop;
   static int menuItemY;
   static int menuItemX;
   static int menuRightX;
   static int menuDiagY;
   static int menuTopOffset;
   static int menuMidY;
   static int menuMidX;
   static int menuEndX;
   static int negMenuBase;
   static int negMenuSpacing;
   static int negMenuRow;
   static int negMenuSmall;
   static int negMenuHeight;
   static int menuStartY;
   static int menuRowY;
   static int screenRight;
   static int titleY;
   static int negBigOffset;
   static int negTitleHeight;
   static int sevenTwelfthsY;
   static int buttonY;
   static int negRowHeight;
   static int menuItemOffset;
   static int menuFactor;
   static int menuSpacing;
   static int menuWidthFactor;
   static int titleOffset;
   static int buttonOffset;
   static int menuHeightUnit;
   static int topRowY;
   static int upperRowY;
   static int midRowY;
   static int lowerRowY;
   private static int centerRow;
   static int threeFifthsX;
   static int headerHeight;
   static int headerX;
   static int footerY;
   static int footerX;
   static int iconSize;
   static int iconY;
   static int screenCenterX;
   static int screenThird;
   static int stepCount;
   static int negMicro;
   static int lineCount;
   static int shadowOffset;
   static int textAlpha;
   static int textBeta;
   static int textGamma;
   static int borderWidth;
   static int buttonRowMinor;
   static int emptyListTextY;
   int[][] offsetTable = new int[][]{{0, 1, 2, 1}, {0, 3, 4, 3}, {0, 5, 6, 5}};
   int[] offsetBuffer = new int[37];
   int menuRowX;
   int menuRowOffset;

   public ScreenLayout(Settings settings, int type, int width, int height, ScreenOwner owner) {
      this.screenWidth = width;
      this.screenHeight = height;
      this.listener = owner;
      this.settings = settings;
      if("en".equals(settings.getLanguage())) {
         centerX = width / 3;
      } else {
         centerX = width / 2 - 25;
      }

      centerY = height * 2 / 5;
      fontSize = 9;
      rowGap = 2;
      colGap = 2;
      scaleLarge = (width * 210 << 8 << 1) / 84000;
      fontLarge = 14;
      leftMargin = -2560;
      leftColumnX = height / 3 << 8;
      leftColumnWidth = 928 * scaleLarge / 256;
      topColumnY = 2 * height / 3 << 8;
      negHeight = -leftColumnWidth;
      column2Y = topColumnY;
      negLarge = -985 * scaleLarge / 256;
      column2X = leftColumnX;
      posLarge = -negLarge;
      column3Y = height / 2 + 1 << 8;
      negMedium = -768 * scaleLarge / 256;
      topEdge = -2560;
      column3X = height / 2 << 8;
      posMedium = -negMedium;
      bottomEdge = -10752;
      column4X = column3X;
      widthMedium = 832 * scaleLarge / 256;
      column4Y = height / 2 << 8;
      negWidthMedium = -widthMedium;
      centerOffsetX = centerOffsetY = -768 * scaleLarge / 256;
      panelLeft = -240 * scaleLarge / 256;
      panelTop = -416 * scaleLarge / 256;
      panelRight = 192 * scaleLarge / 256;
      panelBottom = -352 * scaleLarge / 256;
      panelWidth = 332 * scaleLarge / 256;
      scaleMedium = width + 50;
      scaleMedium *= 70;
      scaleMedium <<= 8;
      scaleMedium <<= 1;
      scaleMedium /= 14000;
      textGamma = 34;
      textBeta = 34;
      textAlpha = 34;
      buttonRowMinor = 34;
      shadowOffset = 1;
      borderWidth = 7;
      menuTop = -2560;
      menuItemX = height / 3 << 8;
      menuItemOffset = 768 * scaleMedium / 256;
      negMenuBase = -12800;
      menuItemY = menuItemX;
      menuSpacing = 848 * scaleMedium / 256;
      menuRightX = width + 36 << 8;
      menuDiagY = 2 * height / 3 << 8;
      negMenuSpacing = -848 * scaleMedium / 256;
      menuRowY = width << 8;
      negMenuRow = -816 * scaleMedium / 256;
      menuTopOffset = -2560;
      menuMidY = height / 2 << 8;
      menuFactor = 768 * scaleMedium / 256;
      negMenuSmall = -12800;
      menuMidX = menuMidY;
      menuWidthFactor = 848 * scaleMedium / 256;
      menuEndX = width + 28 << 8;
      menuStartY = 5 * height / 12 << 8;
      negMenuHeight = -1280 * scaleMedium / 256;
      screenRight = width << 8;
      titleY = menuStartY;
      negTitleHeight = -1280 * scaleMedium / 256;
      negBigOffset = -13568;
      sevenTwelfthsY = 7 * height / 12 << 8;
      titleOffset = 1280 * scaleMedium / 256;
      negRowHeight = -1792;
      buttonY = sevenTwelfthsY;
      buttonOffset = 1280 * scaleMedium / 256;
      scaleSmall = (width * 70 << 8) * 3 / 65000;
      lineCount = 28;
      centerRow = 2 * height / 3 << 8;
      headerHeight = 5120;
      footerY = centerRow - 2304;
      iconSize = 8448;
      iconY = centerRow - 2560;
      screenCenterX = width << 8;
      screenThird = height / 3 << 8;
      negSmall = -1072 * scaleSmall / 256;
      stepCount = 3;
      threeFifthsX = 3 * width / 5 << 8;
      headerX = screenCenterX - (1 << 8);
      footerX = screenThird + (6 << 8);
      negMicro = -512 * scaleSmall / 256;
      menuHeightUnit = (height * 70 << 8) / 6000;
      upperRowY = menuHeightUnit / 2;
      lowerRowY = centerRow - 1536;
      midRowY = centerRow - 2048;
      topRowY = centerRow - 1792;
   }
}
