/*
 * Abstract, package-private parser base that adds no members to AbstractArgumentGroup.
 */
package us.lanrenix.argslib;

abstract class AbstractArgumentParser extends AbstractArgumentGroup implements ArgumentGroupRestrictions { }
