/*
 * Holds a competition team's details, whether it is followed, and its archievement list with
 * bonuses and ranks. getMyCompetitionDetail parses the whole tree in one call.
 */
package com.dorroria.ituji_new.domain;

import java.util.ArrayList;

	
public class MyCompetitionTeamDetail extends JsonParseObject{

	public CompetitionTeam teamInfo;
	public boolean isFollowed;
	public ArchievementInfo archievementInfo;
	
	public static  MyCompetitionTeamDetail getMyCompetitionDetail(String json){
		MyCompetitionTeamDetail  detail = (MyCompetitionTeamDetail) MyCompetitionTeamDetail.newObjectFromJson(json, MyCompetitionTeamDetail.class);
		return detail;
	}
	
	/**
	 * Summary of the team's archievements with a count and a total bonus. Bonus amounts are kept
	 * as strings.
	 */
	public class ArchievementInfo extends JsonParseObject{
		public ArrayList<Archievement> archievements;
		public int archievementCount;
		public String totalBonus;
	}
	
	/**
	 * One result entry linking a competition and a team with a rank, score and bonus.
	 */
	public class Archievement extends JsonParseObject{
		
		public String bonus;
		public String competitionId;
		public String competitionType;
		public int rank;
		public String score;
		public String teamId;
		public String competitionTitle;
		public String competitionCover;
	}
}
