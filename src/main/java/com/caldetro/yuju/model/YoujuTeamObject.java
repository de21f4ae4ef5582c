package com.caldetro.yuju.model;

/**
 * 优聚团活动，字段与 PartTeamObject 相同
 */
public class YoujuTeamObject extends PartTeamObject {
}
