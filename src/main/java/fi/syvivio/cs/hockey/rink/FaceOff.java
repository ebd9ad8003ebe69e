package fi.syvivio.cs.hockey.rink;

/**
 * This interface provides constants for
 * all areas, where a face off can take place
 * when playing ice hockey.
 *
 */
public interface FaceOff {
// Friend classes

// Constants

  /**
   * The face off taking place on the centre spot.
   */
  final static int CENTER_SPOT = 0;

  /**
   * The left home neutral zone face off.
   */
  final static int HOME_NEUTRAL_ZONE_LEFT = 3;

  /**
   * The right home neutral zone face off.
   */
  final static int HOME_NEUTRAL_ZONE_RIGHT = 4;


  /**
   * The left home end zone face off.
   */
  final static int HOME_ENDZONE_LEFT = 1;

  /**
   * The right home end zone face off.
   */
  final static int HOME_ENDZONE_RIGHT = 2;


  /**
   * The left visitors neutral zone face off.
   */
  final static int VISITOR_NEUTRAL_ZONE_LEFT = 5;

  /**
   * The right visitor neutral zone face off.
   */
  final static int VISITOR_NEUTRAL_ZONE_RIGHT = 6;


  /**
   * The left visitor end zone face off.
   */
  final static int VISITOR_ENDZONE_LEFT = 7;

  /**
   * The right visitor end zone face off.
   */
  final static int VISITOR_ENDZONE_RIGHT = 8;

// Private fields

// Protected fields

// Public methods

// Protected methods

// Private methods

}
