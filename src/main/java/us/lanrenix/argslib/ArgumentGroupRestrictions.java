package us.lanrenix.argslib;

import java.util.Collection;

/**
 * Restrictions across arguments that were already added to the group. They are recorded at
 * configuration time and checked at parse time. Arguments are compared by name, so an argument
 * with an equal name counts as the same argument. Each call adds a separate restriction set, and
 * duplicates within one call collapse. A default value makes an argument count as present in every
 * check. setNotAllPresent rejects an empty collection, while the other two accept one.
 */
public interface ArgumentGroupRestrictions {

    /**
     * Tells the parser that the listed arguments cannot be used at the same time.
     * They must not be configured as required.
     *
     * @param mutexArguments the list of arguments that cannot be used at the same time.
     *
     * @throws ConfigurationException if any of the arguments have not been added or
     * are configured as required.
     */
    public abstract void setMutuallyExclusiveArguments(Argument... mutexArguments) throws ConfigurationException;

    /**
     * Tells the parser that the listed arguments cannot be used at the same time.
     * They must not be configured as required.
     *
     * @param mutexArguments the list of arguments that cannot be used at the same time.
     *
     * @throws ConfigurationException if any of the arguments have not been added or
     * are configured as required.
     */
    public abstract void setMutuallyExclusiveArguments(Collection<Argument> mutexArguments)
            throws ConfigurationException;

    /**
     * Tells the parser that at least one of the listed arguments must be present.
     *
     * @param atLeastOneArguments the list of arguments of which at least one must
     * be present.
     *
     * @throws ConfigurationException if any of the arguments have not been added or
     * are configured as required.
     */
    public abstract void setAtLeastOneRequired(Argument... atLeastOneArguments) throws ConfigurationException;

    /**
     * Tells the parser that at least one of the listed arguments must be present.
     *
     * @param atLeastOneArguments the list of arguments of which at least one must
     * be present.
     *
     * @throws ConfigurationException if any of the arguments have not been added or
     * are configured as required.
     */
    public abstract void setAtLeastOneRequired(Collection<Argument> atLeastOneArguments)
            throws ConfigurationException;

    /**
     * Tells the parser that not all of the listed arguments can be used together.
     *
     * @param notAllPresentArguments the list of arguments that cannot all be used at once.
     *
     * @throws ConfigurationException if any of the arguments are not added or are all
     * required arguments.
     */
    public abstract void setNotAllPresent(Argument... notAllPresentArguments) throws ConfigurationException;

    /**
     * Tells the parser that not all of the listed arguments can be used together.
     *
     * @param notAllPresentArguments the list of arguments that cannot all be used at once.
     *
     * @throws ConfigurationException if any of the arguments are not added or are all
     * required arguments.
     */
    public abstract void setNotAllPresent(Collection<Argument> notAllPresentArguments)
            throws ConfigurationException;

}
