package unnamed;

public final class CodeChecker {
    public static byte[] data;
    public static int dataIndex;

    // A valid code has 15 digits in three groups of five; in each group the
    // repeated digit sum of the first four digits must equal 9 minus the fifth.
    public static boolean isValidCode(String code) {
        // A string shorter than 15 characters or holding a non-digit makes substring or parseInt
        // throw, which the catch turns into false.
        String str = DataChunk.digitsOf(code);
        try {
            int[] nums = new int[15];
            for (int i = 0; i < nums.length; i++) {
                nums[i] = Integer.parseInt(str.substring(i, i + 1));
            }
            int[] vars = new int[3];
            for (int i = 0; i < 3; i++) {
                vars[i] = 0;
                // Adds only the first four digits of each group (indexes 5i to 5i+3). The fifth
                // digit is the check digit.
                for (int j = i * 5; j < (i + 1) * 5 - 1; j++) {
                    vars[i] += nums[j];
                }
                String temp = Integer.toString(vars[i]);
                // Repeats the digit sum until one digit is left. For example, 9,9,9,9 gives 36,
                // then 9, so the check digit must be 0.
                while (temp.length() > 1) {
                    vars[i] = 0;
                    for (int j = 0; j < temp.length(); j++) {
                        vars[i] += Integer.parseInt(temp.substring(j, j + 1));
                    }
                    temp = Integer.toString(vars[i]);
                }
            }
            return vars[0] == 9 - nums[4] && vars[1] == 9 - nums[9] && vars[2] == 9 - nums[14];
        } catch (Exception e) {
            return false;
        }
    }

    // Returns the stored value minus an offset that cycles through 0..5.
    public static int nextByte(int index) {
        // dataIndex is one counter shared by every index, so the result depends on how many calls
        // came before, not on index.
        int i = data[index] - dataIndex;
        dataIndex++;
        if (dataIndex > 5) {
            dataIndex = 0;
        }
        return i;
    }
}
