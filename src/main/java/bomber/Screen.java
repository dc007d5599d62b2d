/*
 * The start, stop and pause lifecycle that BomberMIDlet expects from every current displayable.
 */
package bomber;

import javax.microedition.lcdui.Displayable;

public interface Screen
{
	void start() throws Exception;
	void stop();
	void pause();
	Displayable getDisplayable();
}
