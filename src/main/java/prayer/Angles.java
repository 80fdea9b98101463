/*
 * Converts between degrees and radians by multiplying or dividing by pi over 180.
 */
package prayer;

public class Angles {
	
	 public static double toRadians(double degree) {
		  return degree * (Math.PI/180);
		 }
		 public static double toDegrees(double radians) {
		  return radians / (Math.PI/180);
		 }

}
