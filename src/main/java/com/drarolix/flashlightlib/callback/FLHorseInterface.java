/*
 * Callback contract for pushing an integer size and an integer speed to an implementer.
 */
package com.drarolix.flashlightlib.callback;

public interface FLHorseInterface {

    void setSize(int size);

    void setSpeed(int speed);

}
