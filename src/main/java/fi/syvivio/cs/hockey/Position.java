package fi.syvivio.cs.hockey;

/** Symbolic names for playing positions.
  */
public interface Position {
    /**
     * Values double as indices 0..5 into Team's player and faceoff arrays.
     */
    int GOALKEEPER=0,
        LEFT_DEFENSE=1,
        RIGHT_DEFENSE=2,
        LEFT_WING=3,
        RIGHT_WING=4,
        CENTER=5;
}
