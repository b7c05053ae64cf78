/*
 * Holds the campaign and level state as static fields shared by all callers. startLevel and
 * retryLevel pick the level and refill health, tick drains pending points into stage, and
 * changeHealth applies damage with a grace timer. Cells in each section unlock through
 * neighborTable as solveCell marks them solved. saveProgress and loadProgress write and read the
 * same field order under the name campaign1, so the two must change together.
 */
package unnamed;

import engine.GameMidlet;

public final class GameSession {

    /**
     * allSolved needs exactly 13, 9 and 9 solved cells in the three sections.
     */
    public static final int[] sectionSizes = {13, 9, 9};

    public static byte difficulty = 0;
    public static byte gameMode = 0;
    public static int stage = 0;
    public static int pendingPoints = 0;
    public static int health = 0;
    public static char[] levelData;
    public static char[] levelTitle;
    public static int timer = 0;
    public static boolean campaignFlagA, campaignFlagB, campaignFlagC;
    public static int levelNumber;
    public static byte maxHealth;
    public static byte[][] cellStates;
    public static boolean[] worldDone;
    public static int totalScore;
    public static byte[][] solvedOrder;
    public static byte[] solvedCounts;
    public static byte[] lastCell;
    // For each section and cell: up to three cells opened once it is solved (-1 = none)
    private static byte[][][] neighborTable = new byte[3][13][3];

    static {
        for(int w=0; w<3; w++)
            for(int c=0; c<13; c++)
                for(int n=0; n<3; n++)
                    neighborTable[w][c][n] = -1;

        // Section 0 branches: solving cell 2, for example, opens cells 3, 4 and 5.
        neighborTable[0][0][0] = 1;
        neighborTable[0][1][0] = 2;
        neighborTable[0][1][1] = 4;
        neighborTable[0][2][0] = 3;
        neighborTable[0][2][1] = 4;
        neighborTable[0][2][2] = 5;
        neighborTable[0][3][0] = 5;
        neighborTable[0][3][1] = 6;
        neighborTable[0][4][0] = 5;
        neighborTable[0][4][1] = 7;
        neighborTable[0][5][0] = 3;
        neighborTable[0][5][1] = 6;
        neighborTable[0][5][2] = 7;
        neighborTable[0][6][0] = 7;
        neighborTable[0][7][0] = 5;
        neighborTable[0][7][1] = 8;
        neighborTable[0][8][0] = 9;
        neighborTable[0][9][0] = 10;
        neighborTable[0][10][0] = 11;
        neighborTable[0][11][0] = 12;
        neighborTable[0][12][0] = -1;

        // Sections 1 and 2 are plain chains in which each of cells 0 to 7 opens the next, ending
        // at cell 8.
        for(int w=1; w<=2; w++) {
            for(int c=0; c<8; c++)
                neighborTable[w][c][0] = (byte)(c+1);
            neighborTable[w][8][0] = -1;
        }
    }

    public static void tick() {
        if(timer > 0) timer--;
        if(pendingPoints > 0) {
            // Move a tenth of the pending points (at least one) per tick
            int step = pendingPoints/10;
            if(step <= 0) step = 1;
            pendingPoints -= step;
            // With 25 pending, step is 2, so pending drops to 23 and stage rises by 2, which also
            // rebuilds levelData. Below 20 pending, step is 1 per tick.
            loadLevel(stage + step);
        }
    }

    public static void addPending(int amount) {
        pendingPoints += amount;
    }

    public static byte getMaxHealth() {
        return maxHealth;
    }

    /**
     * Negative amounts are damage and positive amounts healing; healing skips the grace check and
     * is capped at maxHealth.
     */
    public static void changeHealth(int amount) {
        if(amount < 0) {
            // While the timer runs after a hit, further damage is ignored, except in plane mode.
            if(timer != 0 && !CampScreen.alternateMode) return;
            // The 60-tick grace timer starts only when the hit leaves health above zero: at 3
            // health a hit of -1 sets it, at 1 health it does not.
            if(health + amount > 0) timer = 60;
            // The longer vibration is used only when health was already zero before the hit.
            if(health > 0) GameMidlet.vibrate(200);
            else GameMidlet.vibrate(400);
        }
        health += amount;
        if(health <= 0) {
            health = 0;
            // At zero health only a normal level makes the selected unit die here.
            if(!CampScreen.alternateMode)
                CampScreen.units[CampScreen.playerIndex].die(false, false);
        } else if(health > maxHealth) {
            health = maxHealth;
        }
    }

    /**
     * levelData depends on stage plus totalScore, so it is rebuilt whenever stage changes.
     */
    private static void loadLevel(int stageNum) {
        stage = stageNum;
        levelData = DataChunk.toChars(stage + totalScore, false);
    }

    /**
     * The title is 'x' followed by the characters DataChunk.toChars gives for num.
     */
    public static void setLevel(int num) {
        levelNumber = num;
        char[] digits = DataChunk.toChars(num, false);
        levelTitle = new char[digits.length+1];
        levelTitle[0] = 'x';
        for(int i=0; i<digits.length; i++)
            levelTitle[i+1] = digits[i];
    }

    /**
     * Each write here must match a read in loadProgress, in the same order; the score goes out as
     * decimal text bytes.
     */
    public static void saveProgress() {
        DataStream s = new DataStream();
        s.writeByte(maxHealth);
        s.writeBoolean(campaignFlagA);
        s.writeBoolean(campaignFlagB);
        s.writeBoolean(campaignFlagC);
        for(int i=0; i<3; i++) {
            s.writeBytes(cellStates[i]);
            s.writeBytes(solvedOrder[i]);
        }
        s.writeBytes(solvedCounts);
        s.writeBytes((totalScore + "").getBytes());
        s.writeBooleans(worldDone);
        s.writeBytes(lastCell);
        s.save("campaign1");
    }

    public static void loadProgress() {
        try {
            byte[] data = RecordStorage.readParam("campaign1");
            DataStream s = new DataStream(data, false);
            maxHealth = s.readByte();
            campaignFlagA = s.readBoolean();
            campaignFlagB = s.readBoolean();
            campaignFlagC = s.readBoolean();
            // These rows are replaced by the stored arrays, so their lengths come from the saved
            // data.
            cellStates = new byte[3][13];
            solvedOrder = new byte[3][13];
            for(int i=0; i<3; i++) {
                cellStates[i] = s.readBytes();
                solvedOrder[i] = s.readBytes();
            }
            solvedCounts = s.readBytes();
            String scoreStr = new String(s.readBytes(), "UTF-8");
            totalScore = Integer.parseInt(scoreStr);
            worldDone = s.readBooleans();
            lastCell = s.readBytes();
        } catch(Exception e) {
            // Any failure, such as a missing record, null data or an unparsable score, restores
            // defaults and writes them back; startLevel runs in either case.
            resetProgress();
            saveProgress();
        }
        startLevel();
    }

    public static void resetProgress() {
        maxHealth = 3;
        campaignFlagA = false;
        campaignFlagB = false;
        campaignFlagC = false;
        totalScore = 0;
        worldDone = new boolean[3];
        cellStates = new byte[3][];
        solvedCounts = new byte[3];
        lastCell = new byte[3];
        solvedOrder = new byte[3][];
        for(int w=0; w<3; w++) {
            lastCell[w] = -1;
            worldDone[w] = false;
            solvedCounts[w] = 0;
            cellStates[w] = new byte[13];
            solvedOrder[w] = new byte[13];
            // Cell 0 starts in state 0, like a cell opened by solveCell, and the rest start in
            // state 2; state 4 marks a solved cell.
            for(int c=1; c<sectionSizes[w]; c++) {
                cellStates[w][c] = 2;
                solvedOrder[w][c] = -1;
            }
            cellStates[w][0] = 0;
            solvedOrder[w][0] = -1;
        }
    }

    public static void startLevel() {
        timer = 60;
        pendingPoints = 0;
        if(gameMode == 0) {
            // Difficulty 0 or 1 gives level 9, 2 or 3 gives 6, 4 or 5 gives 4, and 6 or more gives
            // 3; other game modes start at level 3.
            if(difficulty < 2) setLevel(9);
            else if(difficulty < 4) setLevel(6);
            else if(difficulty < 6) setLevel(4);
            else setLevel(3);
        } else {
            setLevel(3);
        }
        loadLevel(0);
        health = maxHealth;
    }

    /**
     * Refills health and restarts the grace timer, stepping back one level unless levelNumber is
     * already 0.
     */
    public static void retryLevel() {
        health = maxHealth;
        timer = 60;
        if(levelNumber > 0)
            setLevel(levelNumber - 1);
    }

    public static void solveCell(byte section, byte cell) {
        lastCell[section] = cell;
        // Only the first solve of a cell adds stage to totalScore and appends the cell to
        // solvedOrder at index solvedCounts, so repeated solves are not counted twice.
        if(cellStates[section][cell] != 4) {
            totalScore += stage;
            solvedOrder[section][0] = 0;
            solvedOrder[section][solvedCounts[section]] = cell;
            solvedCounts[section]++;
        }
        cellStates[section][cell] = 4;
        // Neighbours from neighborTable are set to state 0 unless they are already solved.
        for(int n=0; n<3; n++) {
            if(neighborTable[section][cell][n] != -1 &&
               cellStates[section][neighborTable[section][cell][n]] != 4)
                cellStates[section][neighborTable[section][cell][n]] = 0;
        }
        // Progress is saved after every call.
        saveProgress();
    }

    public static boolean allSolved() {
        for(int i=0; i<3; i++)
            if(solvedCounts[i] != sectionSizes[i]) return false;
        return true;
    }

    public static int countSolved() {
        int total = 0;
        for(int i=0; i<3; i++)
            total += solvedCounts[i];
        return total;
    }
}
