/*
 * Declares an Android Service whose lifecycle methods add nothing to the defaults. Because onBind
 * returns null, it cannot be bound. trilaterate solves a 2D position from three anchor points and
 * their distances and returns it as the inner Point type. The static map holds Points by string
 * key and is shared by every instance.
 */
package com.quavodex.polyplay.beacon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class BeaconService extends Service {
    private String uuid;
    private String beaconRegionName;

    int rnum = 0;

    @Override
    public void onDestroy() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 根据到三个已知点的距离计算位置
     */
    public Point trilaterate(Point p1, double r1, Point p2, double r2, Point p3, double r3) {
        // Twice the cross product of p2−p1 and p3−p2; it is zero when the three anchors lie on one
        // line.
        double rawDenominator = ((p2.x - p1.x) * (p3.y - p2.y) - (p3.x - p2.x) * (p2.y - p1.y)) * 2.0;
        // 避免除以零
        double denominator = Math.abs(rawDenominator) < 1e-10 ? rawDenominator + 0.1 : rawDenominator;
        double r2Squared = r2 * r2;
        double diff12 = r1 * r1 - r2Squared;
        double firstTerm = (p2.x * p2.x + diff12 + p2.y * p2.y - p1.x * p1.x - p1.y * p1.y)
                * (p3.y - p2.y);
        double diff23 = r2Squared - r3 * r3;
        double numeratorX = firstTerm - (p3.x * p3.x + diff23 + p3.y * p3.y - p2.x * p2.x - p2.y * p2.y)
                * (p2.y - p1.y);
        double numeratorY = (diff23 + p3.x * p3.x + p3.y * p3.y - p2.x * p2.x - p2.y * p2.y)
                * (p2.x - p1.x) - (diff12 + p2.x * p2.x + p2.y * p2.y - p1.x * p1.x
                - p1.y * p1.y) * (p3.x - p2.x);
        // For p1=(0,0), p2=(6,0), p3=(0,8) with all radii 5: denominator 96, numeratorX 288,
        // numeratorY 384, giving (3, 4).
        return new Point(numeratorX / denominator, numeratorY / denominator);
    }

    /**
     * An inner, non-static class, so creating a Point needs a BeaconService instance.
     */
    public class Point {
        public final double x, y;

        public Point(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString() {
            // Rounds both coordinates to two decimals, for example "(3.00, 4.00)".
            return String.format("(%.2f, %.2f)", x, y);
        }
    }

    public static Map<String, Point> points = new HashMap<>();
}
