package io.caldara.callback;

/**
 * 此接口可以应用于解析列表json，也可以用于解析实体类json
 * @param <T>
 */
@SuppressWarnings("rawtypes")
public interface ModelParser<T,C> extends JsonParser
{
	
	/**
	 * 获取data节点中数组的键，如果为null则表示解析data节点中的对象
	 * @return
	 */
	public String getKey();
	
	/**
	 * 获取列表json在data中对应的数组的键，如果是data中的对象，则路径为null
	 * @return
	 */
	public String getPath();
	
	/**
	 * 获取该“模型解析器”解析出来的实体的CLASS类型
	 * @return
	 */
	public Class<T> getEntityClass();
	
	/**
	 * 获取该“模型解析器”解析出来的列表对象CLASS类型，若不是列表，则为NULL
	 */
	public Class<C> getCollectionClass();
}
