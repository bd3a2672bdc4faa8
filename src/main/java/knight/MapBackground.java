/*
 * Holds one map background image and its horizontal scroll offset, which scroll keeps between 0
 * and the screen width minus the map extent passed in, returning false whenever it had to clamp.
 */
package knight;

import javax.microedition.lcdui.Image;

public class MapBackground {

    private GameCanvas world;
    public int offsetX = 0;               //X轴偏移量
    public short mapId;                //地图编号
    public Image image;                //地图图片
    public int imageWidth = 0;           //图片宽度

    public MapBackground(GameCanvas g, short i) {
        world = g;
        mapId = i;
        loadImage(mapId);
    }

    public boolean scroll(int dx, int position) {
        // With a 240-wide screen and position 480, offsetX ranges from 0 down to -240; a step from
        // -230 by -20 snaps to -240 and returns false.
        if (offsetX + dx > 0 && dx > 0) {
            offsetX = 0;
            return false;
        } else if (offsetX + dx + position < world.getWidth() && dx < 0) {
            offsetX = world.getWidth() - position;
            return false;
        } else {
            offsetX += dx;
            return true;
        }
    }


    public void loadImage(short id) {
        mapId = id;
        try {
            image = Image.createImage("/res/map/" + mapId + ".png");//地图背景在res/map文件夹里
        } catch (Exception e) {
            System.out.println("error MP.loadImage");
        }
        imageWidth = image.getWidth();
    }
}//class MapBackground
