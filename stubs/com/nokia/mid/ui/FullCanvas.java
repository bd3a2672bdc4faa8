/*
 * Plain stand-in for the Nokia UI API's FullCanvas, which the phone supplies and no registry
 * serves: an abstract Canvas that takes the whole display, as the game's canvases expect.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas
{
    protected FullCanvas()
    {
        setFullScreenMode(true);
    }
}
