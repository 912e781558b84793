// Part of the stand-in for the game server (stubs/): not the real server API.
package org.bukkit.entity;

public enum EntityType { PLAYER, ZOMBIE, SKELETON, CREEPER, SPIDER, COW, PIG, SHEEP, CHICKEN, ITEM }
