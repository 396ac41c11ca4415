package briravo.com.bingoonlinelite;

/**
 * The 12 lines of the 5 x 5 board as box ids, row by row: 5 rows, 5 columns and 2 diagonals. The
 * index into paths is the path id that BoardMap.addPath records.
 */
public class MapCompute {
    static int[][] paths = {
            {0, 1, 2, 3, 4},
            {5, 6, 7, 8, 9},
            {10, 11, 12, 13, 14},
            {15, 16, 17, 18, 19},
            {20, 21, 22, 23, 24},
            {0, 5, 10, 15, 20},
            {1, 6, 11, 16, 21},
            {2, 7, 12, 17, 22},
            {3, 8, 13, 18, 23},
            {4, 9, 14, 19, 24},
            {0, 6, 12, 18, 24},
            {4, 8, 12, 16, 20}
    };

    /**
     * Hands every line whose five boxes are all marked to the map, which ignores a line it has
     * already counted.
     */
    static void compute(BoardMap map) {
        for (int pathId = 0; pathId < paths.length; pathId++) {
            boolean completed = true;
            for (int boxId : paths[pathId]) {
                if (!map.getBox(boxId).isMarked()) {
                    completed = false;
                    break;
                }
            }
            if (completed) {
                map.addPath(pathId);
            }
        }
    }
}
