package bomber;

/**
 * Text that GameWorld hands out: the bonus names by flag index, and the briefing pages that
 * LevelIntro shows before each map. Each briefing page must fit LevelIntro's text box.
 */
public class Labels {
  /**
   * Bonus names in flag order (0 to 10), drawn with the bitmap font, so uppercase ASCII only.
   */
  public static final String[] LABELS = new String[] {
    "KAMIKAZE", "BOMBER", "GUNNER", "PRECISION", "DEVASTATOR", "LUMBER JACK", "GOLD MEDAL",
    "TANK BUSTER", "CON MAN", "IRON MAN", "ACE"
  };
  
  /**
   * Map 0 serves two target groups (levels 3, 13... and 8, 18...), so its pages stay general.
   */
  public static final String[] INTRO_MAP_0 = new String[] {
    "Your orders: destroy the marked targets. Watch the briefing camera to find them.",
    "Finish before the clock runs out to earn the GOLD MEDAL."
  };
  
  public static final String[] INTRO_MAP_1 = new String[] {
    "Your orders: destroy the marked targets. The briefing camera shows you where they are.",
    "Out of bombs? Fly past the left or right edge of the map to re-arm."
  };
  
  public static final String[] INTRO_MAP_2 = new String[] {
    "Your orders: destroy the marked targets. Hit nothing else if you want the PRECISION bonus."
  };
  
  public static final String[] INTRO_MAP_3 = new String[] {
    "Your orders: destroy the marked targets. You have five planes for this mission.",
    "Re-arm your bombs at the left or right edge of the map."
  };
  
  public static final String[] INTRO_MAP_4 = new String[] {
    "Your orders: destroy the marked targets before the clock runs out to earn the GOLD MEDAL."
  };
}
