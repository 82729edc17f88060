/** Konstanten, die nötig sind, um 2D-Spiele zu implementieren. */
public interface GameConstants {
  /**
   * Direction
   */
  int DIR_NONE  =0;
  int DIR_RIGHT =1;
  int DIR_LEFT  =2;
}
