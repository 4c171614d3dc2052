/*
 * Splits a text blob into levels at blank lines and parses each into an 8-column by 12-row byte
 * grid. It keeps an index into that list that wraps to 0 past the last level. Callers read the
 * grid with getCurrentLevel and move with advanceLevel or resetLevel. saveState and restoreState
 * carry the index across restarts through one shared Bundle key.
 */
package bubble.shooter.bubble_shooter.game.bubbleshooter;

import android.os.Bundle;

import java.util.Vector;

public class LevelManager {
    private Vector<byte[][]> levels;
	private int levelIndex;
	
	public LevelManager(byte[] levelData, int initLevel) {
		String levelText = new String(levelData);
		String currentLevel;
		levelIndex = initLevel;
		
		levels = new Vector<>();
		
		// Dropping carriage returns lets Windows line endings still form the "\n\n" separator.
		levelText = levelText.replace("\r", "");
		int endOfLevel = levelText.indexOf("\n\n");
		if (endOfLevel == -1) {
			if (levelText.trim().length() != 0) {
				endOfLevel = levelText.length();
			}
		}
		while(endOfLevel != -1) {
			currentLevel = levelText.substring(0, endOfLevel);
			currentLevel = currentLevel.trim();
			levels.addElement(parseLevel(currentLevel));
			levelText = levelText.substring(endOfLevel);
			levelText = levelText.trim();
			if (levelText.length() == 0) {
				endOfLevel = -1;
			} else {
				endOfLevel = levelText.indexOf("\n\n");
				if (endOfLevel == -1) {
					endOfLevel = levelText.length();
				}				
			}
		}
		if (levelIndex >= levels.size()) levelIndex = 0;
	}
	
	private byte[][] parseLevel(String level) {
		// The grid is indexed [column][row], and every cell starts at -1, which marks an empty
		// slot.
		byte[][] levelGrid = new byte[8][12];
		for (int i = 0; i < 12; i++) { // rows
			for (int j = 0; j < 8; j++) { // cols
		    	levelGrid[j][i] = -1;
			}
		}

		
		int col = 0;
		int row = 0;
		for (int i = 0; i < level.length(); i++) {
			// Digits '0' to '7' store 0 to 7, e.g. '3' (0x33) minus 0x30 gives 3, and '-' keeps an
			// empty slot; any other character is skipped without moving the column.
			if (level.charAt(i) >= 0x30 && level.charAt(i) <= 0x37) {
				levelGrid[col][row] = (byte) level.charAt(i);
				levelGrid[col][row] -= 0x30;
				col++;
			} else {
				if (level.charAt(i) == '-') {
					levelGrid[col][row] = -1;
					col++;
				}
			}
			// Finishing a row resets the column to 1 on odd rows, so they hold only 7 cells;
			// parsing stops after 12 rows and ignores any remaining text.
			if (col == 8) {
				row++;
				if (row == 12) return levelGrid;
				// odd rows start one column in
				col = (row % 2);
			}
		}		
		return levelGrid;
	}
	
	public void saveState(Bundle outState) {
		outState.putInt("LevelManager-currentLevel", levelIndex);
	}
	
	public byte[][] getCurrentLevel() {
		byte[][] currentLevelGrid = null;
		// The result is null when the index is not below the level count, e.g. when no levels were
		// parsed.
		if (levelIndex < levels.size()) {
			currentLevelGrid = levels.elementAt(levelIndex);
		}
		return currentLevelGrid;
	}
	
	public void advanceLevel() {
		levelIndex++;
		if (levelIndex >= levels.size()) levelIndex = 0;
	}

	public void restoreState(Bundle savedState) {
		levelIndex = savedState.getInt("LevelManager-currentLevel");
	}

	public void resetLevel() {
		levelIndex = 0;
		
	}
	
	public int getLevelIndex() {
		return levelIndex;
	}
}
