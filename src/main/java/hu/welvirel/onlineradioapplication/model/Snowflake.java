package hu.welvirel.onlineradioapplication.model;

import lombok.Data;

/**
 * One falling flake of SnowView. Positions and radius are in pixels, speeds in pixels per second,
 * phase in radians and alpha from 0 to 1.
 */
@Data
public class Snowflake {
    private float x;
    private float y;
    private float radius;
    private float speedY;
    private float driftX;
    private float phase;
    private float alpha;
}
