/*
 * Slides a component from its current point to a target point in 10 equal linear steps, 50 ms
 * apart, overwriting the given from point as it goes.
 */
package collector.gui;

import java.awt.Component;
import java.awt.Point;


final class MoveAnimation implements Runnable {
    private Point to,from;
    private Component comp;

    MoveAnimation (OverviewPanel panel, Point to, Point from,
                   Component comp){
        this.to=to;
        this.from=from;
        this.comp=comp;
    }
    @Override
    public final void run() {
        int dx=to.x-from.x;
        int dy=to.y-from.y;
        int steps=10;
        // Per-step offsets are kept as floats and truncated per step, so dx=25 gives 2.5 per step:
        // step 3 lands on 7, and step 10 lands on exactly 25.
        float ax=dx/(float)steps;
        float ay=dy/(float)steps;
        int ox=from.x;
        int oy=from.y;
        for(int step=0; step<=steps; step++){
            int x=ox+(int)(ax*step);
            int y=oy+(int)(ay*step);
            from.x=x;
            from.y=y;
            comp.setLocation(from);
            try{Thread.sleep(50);}catch(Exception e){}
        }
    }
}
