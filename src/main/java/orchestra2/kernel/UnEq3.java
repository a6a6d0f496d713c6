/*
 * An UnEq with no added members; createUnEq3 returns this type.
 */
package orchestra2.kernel;

public class UnEq3 extends UnEq
{
}
