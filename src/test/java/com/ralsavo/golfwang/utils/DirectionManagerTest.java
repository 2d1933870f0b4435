package com.ralsavo.golfwang.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DirectionManagerTest {

    @Test
    public void largerComponentOfTheDragWins() {
        DirectionManager manager = new DirectionManager();
        // Screen y grows downwards.
        assertEquals(DirectionManager.Direction.up, manager.getDirection(100, 100, 110, 70));
        assertEquals(DirectionManager.Direction.down, manager.getDirection(100, 100, 90, 130));
        assertEquals(DirectionManager.Direction.left, manager.getDirection(100, 100, 70, 110));
        assertEquals(DirectionManager.Direction.right, manager.getDirection(100, 100, 130, 80));
        // A diagonal counts as horizontal.
        assertEquals(DirectionManager.Direction.left, manager.getDirection(100, 100, 80, 80));
    }
}
